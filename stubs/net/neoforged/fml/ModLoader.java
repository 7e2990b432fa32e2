// Stand-in for NeoForge's mod loader: constructs a @Mod class with its mod event bus, then posts the
// registration, setup, payload and screen events on that bus. (Commands are registered when a
// server starts.)
package net.neoforged.fml;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    public static void load(Class<?> modClass) throws ReflectiveOperationException {
        IEventBus modBus = new EventBus();
        ModList.get().setLoaded(modClass.getAnnotation(Mod.class).value(), true);
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        // There is one RegisterEvent for all registries here; NeoForge posts one per registry.
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        System.out.println("[NeoForge] Loaded mod " + modClass.getAnnotation(Mod.class).value());
    }
}
