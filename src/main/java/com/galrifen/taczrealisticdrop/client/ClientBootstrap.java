/*
 * Holds the client-only init hook run at mod construction; its body is empty.
 */
package com.galrifen.taczrealisticdrop.client;

public final class ClientBootstrap {

    private ClientBootstrap() {
        // 避免被误实例化
    }

    // 客户端模块初始化入口
    public static void init() {
        // no-op
    }
}
