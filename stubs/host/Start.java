// The start: plays the host's part for ModRecipe on the stand-ins. It loads the mod as NeoForge
// does, starts a server on a world folder, joins one operator holding the item named by the first
// argument, starts JEI, then runs each line of standard input as that player's command and ticks
// the client 20 times after it.
package host;

import com.example.modrecipe.ModRecipe;
import com.example.modrecipe.client.ModRecipeJeiPlugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import mezz.jei.library.JeiRecipeManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

public class Start {
    public static void main(String[] args) throws Exception {
        ModLoader.load(ModRecipe.class);
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 1 ? args[1] : "run/world"));
        ServerPlayer player = new ServerPlayer(server, "Operador", 4);
        player.getInventory().setItem(0, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(args.length > 0 ? args[0] : "minecraft:torch"))));
        server.getPlayerList().placeNewPlayer(player);
        JeiRecipeManager.start(ModRecipeJeiPlugin.class);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                for (int tick = 0; tick < 20; tick++) {
                    Minecraft.getInstance().tick();
                }
            }
        }
    }
}
