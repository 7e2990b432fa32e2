/*
 * Drives the mod end to end with JUnit: the mod is loaded once, then each test starts a new
 * MinecraftServer on an empty temporary world folder, joins an operator (level 4) holding a torch
 * in slot 0, and starts a JEI recipe manager with the mod's plugin. Tests act through commands run
 * as a player, through SaveRecipePayload sent with PacketDistributor, or through the editor screen
 * that /modrecipe opens. They then check the JSON written under modrecipe/ in the world, the
 * server and client recipe managers, JEI lookups and the player's last chat line. The helpers
 * grid, save, click and press build the 81-cell ingredient list, send saves and work the screen's
 * slots and buttons.
 */
package com.example.modrecipe;

import static org.junit.jupiter.api.Assertions.*;

import com.example.modrecipe.client.ClientEvents;
import com.example.modrecipe.client.ModRecipeJeiPlugin;
import com.example.modrecipe.client.ModRecipeScreen;
import com.example.modrecipe.menu.ModRecipeMenu;
import com.example.modrecipe.network.OpenRecipeMenuPayload;
import com.example.modrecipe.network.SaveRecipePayload;
import com.example.modrecipe.network.TriggerJeiRefreshPayload;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.library.JeiRecipeManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod on the stand-in host, loaded once as NeoForge loads it; each test gets a new world. */
class ModRecipeTest {
    /**
     * An instance field, so with JUnit's default per-method lifecycle each test gets its own empty
     * folder and files saved by one test are not found by the next.
     */
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer op;
    IRecipeManager jei;

    @BeforeAll
    static void loadMod() throws Exception {
        // Runs in @BeforeAll, once for all tests in the class; startWorld builds each server after
        // the mod's registrations are in place.
        ModLoader.load(ModRecipe.class);
    }

    @BeforeEach
    void startWorld() throws Exception {
        server = new MinecraftServer(world);
        op = join(4);
        jei = JeiRecipeManager.start(ModRecipeJeiPlugin.class).getRecipeManager();
        // The countdown is static, so a save in an earlier test could leave it running; resetting
        // it lets tableRecipeShowsInJeiOnTheFifthClientTick count ticks from zero.
        ClientEvents.jeiRefreshCountdown = 0;
    }

    ServerPlayer join(int permissionLevel) {
        // The permission level goes into the name, so the operator is Jogador4 and a guest joined
        // with level 0 is Jogador0.
        ServerPlayer player = new ServerPlayer(server, "Jogador" + permissionLevel, permissionLevel);
        // Slot 0 is the held item /modrecipe reads, which is why the editor title is "Editar
        // Receita - Torch"; commandRefusesEmptyHandConsoleAndNonOperators empties it to get the
        // empty-hand reply.
        player.getInventory().setItem(0, new ItemStack(Items.TORCH));
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    void run(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    static String lastChat(ServerPlayer player) {
        // With no chat yet, size() - 1 is -1 and get throws IndexOutOfBoundsException.
        return player.chat.get(player.chat.size() - 1);
    }

    /** 81 slots, filled from (slot, Item or ItemStack) pairs. */
    static List<ItemStack> grid(Object... slotsAndItems) {
        // Wrapped in an ArrayList because the list from Collections.nCopies is read-only and set
        // would throw.
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(81, ItemStack.EMPTY));
        for (int i = 0; i < slotsAndItems.length; i += 2) {
            Object item = slotsAndItems[i + 1];
            // Arguments come in pairs: grid(0, Items.COAL, 9, Items.STICK) puts coal in cell 0 and
            // a stick in cell 9, the first cell of the second row. A plain Item becomes a one-item
            // stack, while an ItemStack is used as given, so its components survive. An odd number
            // of arguments throws at i + 1.
            grid.set((int) slotsAndItems[i], item instanceof Item plain ? new ItemStack(plain) : (ItemStack) item);
        }
        return grid;
    }

    static void save(Item result, int gridSize, boolean shapeless, int count, List<ItemStack> grid) {
        // The result stack always has count 1; the recipe's output amount travels separately as
        // count.
        PacketDistributor.sendToServer(new SaveRecipePayload(new ItemStack(result), gridSize, shapeless, count, grid));
    }

    JsonObject savedTorch() throws IOException {
        // The file a save of minecraft:torch writes; resavingAnItemRewritesItsOneFile shows the
        // name holds the item's namespace and path, as modrecipe_othermod_torch_custom.json for
        // othermod:torch.
        return JsonParser.parseString(Files.readString(world.resolve("modrecipe/modrecipe_minecraft_torch_custom.json"))).getAsJsonObject();
    }

    static List<String> idsMaking(RecipeManager manager, Item item) {
        return manager.getRecipes().stream()
                .filter(holder -> holder.value().getResultItem(null).getItem() == item)
                .map(holder -> holder.id().toString()).toList();
    }

    List<String> shownInJei(String table) {
        // Looks up JEI's recipe type extendedcrafting:<table> and lists the id of each shown
        // recipe; one that is not a RecipeHolder is listed as "recipe without id", so the
        // assertion fails with a readable list instead of a cast error.
        return jei.createRecipeLookup(jei.getRecipeType(ResourceLocation.fromNamespaceAndPath("extendedcrafting", table)).orElseThrow())
                .get().map(recipe -> recipe instanceof RecipeHolder<?> holder ? holder.id().toString() : "recipe without id").toList();
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Ticks the client only; the scheduled JEI refresh advances on these ticks.
            Minecraft.getInstance().tick();
        }
    }

    ModRecipeScreen openEditor() {
        run(op, "/modrecipe");
        // The tests read the screen straight after the command. When the command is refused the
        // screen is null, and the cast gives null rather than throwing.
        return (ModRecipeScreen) Minecraft.getInstance().screen;
    }

    static void click(ModRecipeScreen screen, int slotId) {
        Slot slot = screen.getMenu().getSlot(slotId);
        // Slot x and y are the top-left corner of a 16-pixel item area relative to the panel, so
        // +8 clicks its centre: slot 0 at (8, 18) is clicked at guiLeft + 16, guiTop + 26. Button
        // 0 is the left mouse button.
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
    }

    static void press(ModRecipeScreen screen, String label) {
        // Matches the button's current text, so the label must be that of its present state, e.g.
        // "Grade: 3x3" before the first grid press; an unknown label throws
        // NoSuchElementException.
        screen.children().stream().filter(button -> button.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }

    @Test
    void startRegistersCommandPayloadsMenuAndScreen() throws Exception {
        // Dispatched without the leading slash; 1 is the value the reload command returns.
        assertEquals(1, server.getCommands().getDispatcher().execute("modrecipe reload", op.createCommandSourceStack()));
        PacketDistributor.sendToPlayer(op, new OpenRecipeMenuPayload(new ItemStack(Items.COAL), 5, true, 2, grid()));
        // The open payload is sent first; MenuScreens.create then builds the menu through its
        // (windowId, inventory) constructor, which takes that pending data, so the menu shows 5,
        // true and 2 instead of the defaults 3, false and 1.
        MenuScreens.create(BuiltInRegistries.MENU.get(ResourceLocation.fromNamespaceAndPath("modrecipe", "mod_recipe_menu")),
                Minecraft.getInstance(), 1, Component.literal("Editor"));
        ModRecipeMenu menu = ((ModRecipeScreen) Minecraft.getInstance().screen).getMenu();
        assertEquals(List.of(5, true, 2), List.of(menu.gridSize, menu.shapeless, menu.outputCount));
        assertDoesNotThrow(() -> PacketDistributor.sendToPlayer(op, new TriggerJeiRefreshPayload()));
        assertDoesNotThrow(() -> save(Items.TORCH, 3, false, 1, grid(0, Items.COAL)));
    }

    @Test
    void commandOpensEditorPrefilledFromExistingRecipe() {
        ModRecipeScreen screen = openEditor();
        ModRecipeMenu menu = screen.getMenu();
        assertEquals("Editar Receita - Torch", screen.getTitle().getString());
        // The torch's existing recipe fills the editor: output 4, coal in cell 0 and a stick in
        // cell 9, directly below it since rows are 9 cells wide.
        assertEquals(List.of(3, false, 4), List.of(menu.gridSize, menu.shapeless, menu.outputCount));
        assertSame(Items.COAL, menu.getSlot(0).getItem().getItem());
        assertSame(Items.STICK, menu.getSlot(9).getItem().getItem());
    }

    @Test
    void editorGhostSlotsAndButtonsSendTheRecipe() throws IOException {
        ModRecipeScreen screen = openEditor();
        ModRecipeMenu menu = screen.getMenu();
        menu.setCarried(new ItemStack(Items.DIAMOND, 5));
        // Carrying 5 diamonds, cells 0, 1 and 2 each get one diamond; cell 3 is column 3, outside
        // the 3x3 grid, and must stay empty, and the cursor must still hold 5.
        for (int slot : new int[]{0, 1, 2, 3}) {
            click(screen, slot);
        }
        assertEquals(5, menu.getCarried().getCount());
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        assertTrue(menu.getSlot(3).getItem().isEmpty(), "slot 3 lies outside the 3x3 grid");
        menu.setCarried(new ItemStack(Items.STICK));
        // Sticks go to cells 10 and 19, the middle column of rows two and three.
        click(screen, 10);
        click(screen, 19);
        menu.setCarried(ItemStack.EMPTY);
        // An empty cursor clears cell 9, removing the prefilled stick.
        click(screen, 9);
        // Five presses from the prefilled 4 stop at the floor: 4, 3, 2, 1, 1, 1.
        for (int i = 0; i < 5; i++) {
            press(screen, "-");
        }
        // Pressed twice so shapeless ends false; each press is found by the label the one before
        // it wrote.
        press(screen, "Sem forma: Não");
        press(screen, "Sem forma: Sim");
        press(screen, "Salvar");

        JsonObject json = savedTorch();
        assertEquals("minecraft:crafting_shaped", json.get("type").getAsString());
        // Row one is three diamonds, coal in cell 0 having been overwritten, and rows two and
        // three each hold a stick in the middle.
        assertEquals("[\"AAA\",\" B \",\" B \"]", json.get("pattern").toString());
        assertEquals(1, json.getAsJsonObject("result").get("count").getAsInt());
    }

    @Test
    void gridOverThreeSavesTableRecipeWithItsTier() throws IOException {
        ModRecipeScreen screen = openEditor();
        // One press turns 3x3 into 5x5, which makes columns 3 and 4 active.
        press(screen, "Grade: 3x3");
        screen.getMenu().setCarried(new ItemStack(Items.DIAMOND));
        click(screen, 3);
        click(screen, 4);
        press(screen, "Salvar");

        JsonObject json = savedTorch();
        assertEquals("extendedcrafting:shaped_table", json.get("type").getAsString());
        assertEquals(2, json.get("tier").getAsInt());
        // With coal at 0 and the stick at 9 prefilled, diamonds at 3 and 4 give "A  BB" and "C
        // "; the three empty lower rows are left out, but each row keeps the full width of 5, and
        // the 5x5 grid is saved as tier 2.
        assertEquals("[\"A  BB\",\"C    \"]", json.get("pattern").toString());
    }

    @Test
    void saveWritesFileReplacesRecipesOnServerAndClientAndAnswers() {
        save(Items.TORCH, 3, false, 2, grid(0, Items.DIAMOND));
        assertTrue(Files.exists(world.resolve("modrecipe/modrecipe_minecraft_torch_custom.json")));
        // Checked on both the server and the client level, so the save must also reach the
        // client's recipe manager.
        assertEquals(List.of("modrecipe:minecraft/torch_custom"), idsMaking(server.getRecipeManager(), Items.TORCH));
        assertEquals(List.of("modrecipe:minecraft/torch_custom"), idsMaking(Minecraft.getInstance().level.getRecipeManager(), Items.TORCH));
        assertEquals("§aReceita para Torch salva e aplicada com sucesso!", lastChat(op));
    }

    @Test
    void reloadReadsTheWorldFolderSkipsBadFilesAndAnswers() throws IOException {
        Path folder = Files.createDirectories(world.resolve("modrecipe"));
        Files.writeString(folder.resolve("broken.json"), "{ not json");
        // One file is not JSON and one has no result; only coal.json gives a recipe, whose id is
        // the file name without .json, and the reply counts the one player.
        Files.writeString(folder.resolve("no_result.json"), "{\"type\": \"minecraft:crafting_shapeless\", \"ingredients\": []}");
        Files.writeString(folder.resolve("coal.json"), "{\"type\": \"minecraft:crafting_shapeless\","
                + " \"ingredients\": [{\"item\": \"minecraft:diamond\"}], \"result\": {\"id\": \"minecraft:coal\"}}");
        run(op, "/modrecipe reload");
        assertEquals("§aReceitas recarregadas do disco e sincronizadas com 1 jogador(es)!", lastChat(op));
        assertEquals(List.of("modrecipe:coal"), idsMaking(Minecraft.getInstance().level.getRecipeManager(), Items.COAL));
    }

    @Test
    void datapackSyncReinjectsSavedRecipes() {
        save(Items.TORCH, 3, false, 2, grid(0, Items.DIAMOND));
        // A datapack /reload rebuilds recipes, and the saved recipe must be put back afterwards.
        run(op, "/reload");
        assertEquals(List.of("modrecipe:minecraft/torch_custom"), idsMaking(server.getRecipeManager(), Items.TORCH));
        // A new server on the same world folder, and a player joining it, must see the recipe on
        // the client again.
        server = new MinecraftServer(world);
        join(4);
        assertEquals(List.of("modrecipe:minecraft/torch_custom"), idsMaking(Minecraft.getInstance().level.getRecipeManager(), Items.TORCH));
    }

    @Test
    void tableRecipeShowsInJeiOnTheFifthClientTick() {
        save(Items.TORCH, 5, false, 1, grid(4, Items.DIAMOND));
        // Grid size 5 makes a table recipe; it must not show after four client ticks but must
        // show, beside the extendedcrafting:beacon already listed, after the fifth.
        tick(4);
        assertEquals(List.of("extendedcrafting:beacon"), shownInJei("advanced_table"));
        tick(1);
        assertEquals(List.of("extendedcrafting:beacon", "modrecipe:minecraft/torch_custom"), shownInJei("advanced_table"));
    }

    @Test
    void editedTableRecipeReplacesItsOldVersionInJei() {
        save(Items.BEACON, 5, false, 1, grid(4, Items.DIAMOND));
        tick(5);
        // A second save of the beacon keeps the same id, so the older beacon recipe and the
        // earlier one must both leave the list; count 2 proves the shown recipe is the newer save.
        save(Items.BEACON, 5, false, 2, grid(3, Items.DIAMOND));
        tick(5);
        assertEquals(List.of("modrecipe:minecraft/beacon_custom"), shownInJei("advanced_table"));
        RecipeHolder<?> shown = (RecipeHolder<?>) jei.createRecipeLookup(jei.getRecipeType(
                ResourceLocation.fromNamespaceAndPath("extendedcrafting", "advanced_table")).orElseThrow()).get().findFirst().orElseThrow();
        assertEquals(2, shown.value().getResultItem(null).getCount());
    }

    @Test
    void refresherReturnsWithoutJeiRuntime() {
        // Tells the plugin that JEI's runtime is gone before saving; after the countdown ends, the
        // new recipe must still be absent from the list.
        new ModRecipeJeiPlugin().onRuntimeUnavailable();
        save(Items.TORCH, 5, false, 1, grid(4, Items.DIAMOND));
        tick(5);
        assertEquals(List.of("extendedcrafting:beacon"), shownInJei("advanced_table"));
    }

    @Test
    void noJeiRefreshIsScheduledWithoutJei() {
        // jei is marked not loaded only for the save and then marked loaded again, as ModList is
        // shared by later tests; the countdown must stay 0.
        ModList.get().setLoaded("jei", false);
        save(Items.TORCH, 5, false, 1, grid(4, Items.DIAMOND));
        ModList.get().setLoaded("jei", true);
        assertEquals(0, ClientEvents.jeiRefreshCountdown);
    }

    @Test
    void commandRefusesEmptyHandConsoleAndNonOperators() {
        op.getInventory().setItem(0, ItemStack.EMPTY);
        run(op, "/modrecipe");
        assertEquals("Você precisa estar segurando um item na mão principal!", lastChat(op));
        List<String> console = new ArrayList<>();
        // A source at level 4 with no player, whose messages go to the list; the command can't
        // read a held item, and its reply starts with the error prefix.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(message -> console.add(message.getString()), 4, server, null), "/modrecipe");
        assertTrue(console.get(0).startsWith("§cErro ao executar comando: "), console.get(0));
        ServerPlayer guest = join(0);
        // A level 0 player runs the command, and no editor screen may open.
        run(guest, "/modrecipe");
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void saveRefusesNonOperatorsAndEmptyShapedGrid() {
        // Grid size 3 with only cell 3 filled: cell 3 is outside the 3x3 area, so the shaped grid
        // counts as empty.
        save(Items.TORCH, 3, false, 1, grid(3, Items.DIAMOND));
        assertEquals("§cErro ao salvar receita: A grade de receita não pode estar vazia!", lastChat(op));
        ServerPlayer guest = join(0);
        // The reply is read from the guest, the player who joined last, whom the test expects to
        // be the sender of this save.
        save(Items.TORCH, 3, false, 1, grid(0, Items.DIAMOND));
        assertEquals("§cVocê não tem permissão para alterar receitas!", lastChat(guest));
        // No modrecipe folder, so neither refused save wrote a file.
        assertFalse(Files.exists(world.resolve("modrecipe")));
    }

    @Test
    void shapelessKeepsSlotOrderAndPrefillsInsideTheGrid() throws IOException {
        // Shapeless ingredients are written in slot order 0, 1, 2, 9, 20.
        save(Items.TORCH, 3, true, 1, grid(0, Items.COAL, 1, Items.STICK, 2, Items.GLASS, 9, Items.OBSIDIAN, 20, Items.DIAMOND));
        assertEquals(List.of("minecraft:coal", "minecraft:stick", "minecraft:glass", "minecraft:obsidian", "minecraft:diamond"),
                savedTorch().getAsJsonArray("ingredients").asList().stream().map(ingredient -> ingredient.getAsJsonObject().get("item").getAsString()).toList());
        ModRecipeMenu menu = openEditor().getMenu();
        assertTrue(menu.shapeless);
        List<Item> expected = List.of(Items.COAL, Items.STICK, Items.GLASS, Items.OBSIDIAN, Items.DIAMOND);
        // On reopening, the five ingredients are laid out in row order in the 3x3 grid: cells 0, 1
        // and 2, then 9 and 10, so the diamond moves from cell 20 to cell 10.
        int[] slots = {0, 1, 2, 9, 10};
        for (int i = 0; i < slots.length; i++) {
            assertSame(expected.get(i), menu.getSlot(slots[i]).getItem().getItem(), "slot " + slots[i]);
        }
    }

    @Test
    void componentsSurviveSaveReloadAndPrefill() {
        // A custom_name component, given to both the result and the ingredient in cell 0, must
        // survive writing, /modrecipe reload and prefill, while the plain diamond in cell 1 keeps
        // its default name.
        DataComponentPatch named = DataComponentPatch.CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"minecraft:custom_name\": \"Especial\"}")).getOrThrow();
        ItemStack torch = new ItemStack(Items.TORCH);
        torch.applyComponents(named);
        ItemStack diamond = new ItemStack(Items.DIAMOND);
        diamond.applyComponents(named);
        PacketDistributor.sendToServer(new SaveRecipePayload(torch, 3, false, 1, grid(0, diamond, 1, Items.DIAMOND)));
        run(op, "/modrecipe reload");
        var recipe = server.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.id().toString().equals("modrecipe:minecraft/torch_custom")).findFirst().orElseThrow().value();
        assertEquals("Especial", recipe.getResultItem(null).getHoverName().getString());
        assertEquals("Especial", recipe.getIngredients().get(0).getItems()[0].getHoverName().getString());
        ModRecipeMenu menu = openEditor().getMenu();
        assertEquals("Especial", menu.getSlot(0).getItem().getHoverName().getString());
        assertEquals("Diamond", menu.getSlot(1).getItem().getHoverName().getString());
    }

    @Test
    void resavingAnItemRewritesItsOneFile() throws IOException {
        Item otherTorch = new Item();
        // A second item with path torch in another namespace must get its own file.
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("othermod:torch"), otherTorch);
        save(Items.TORCH, 3, false, 1, grid(0, Items.DIAMOND));
        // Saving minecraft:torch twice must leave one file holding the later count, 2.
        save(Items.TORCH, 3, false, 2, grid(0, Items.COAL));
        save(otherTorch, 3, false, 1, grid(0, Items.STICK));
        run(op, "/modrecipe reload");
        try (var files = Files.list(world.resolve("modrecipe"))) {
            assertEquals(List.of("modrecipe_minecraft_torch_custom.json", "modrecipe_othermod_torch_custom.json"),
                    files.map(file -> file.getFileName().toString()).sorted().toList());
        }
        assertEquals(2, savedTorch().getAsJsonObject("result").get("count").getAsInt());
        assertEquals(List.of("modrecipe:minecraft/torch_custom"), idsMaking(server.getRecipeManager(), Items.TORCH));
    }
}
