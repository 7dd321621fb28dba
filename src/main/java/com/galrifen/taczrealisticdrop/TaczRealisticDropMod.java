/*
 * Mod entry point: its constructor registers RealisticDropClientConfig.SPEC as a client config
 * and, only on the physical client, runs ClientBootstrap.init. The DistExecutor wrapper keeps the
 * client bootstrap class from being loaded on a dedicated server.
 */
package com.galrifen.taczrealisticdrop;

import com.galrifen.taczrealisticdrop.client.ClientBootstrap;
import com.galrifen.taczrealisticdrop.config.RealisticDropClientConfig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(TaczRealisticDropMod.MOD_ID)
public class TaczRealisticDropMod {

    public static final String MOD_ID = "tacz_realistic_drop";

    public TaczRealisticDropMod() {
        // 客户端入口：注册配置
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, RealisticDropClientConfig.SPEC);

        // 客户端入口：首次加载客户端侧内容
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientBootstrap::init);
    }
}
