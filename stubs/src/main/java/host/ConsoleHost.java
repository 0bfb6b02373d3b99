// Stand-in for NeoForge and a dedicated server: starts the mod as NeoForge does, creates the overworld,
// the nether and one player, and turns console lines into the events the mod listens for. The tests
// drive the same host through run(line).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.torretro.omnisign.CommandSignData;
import com.torretro.omnisign.ModAttachments;
import com.torretro.omnisign.OmniSignMod;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.permission.PermissionAPI;

public final class ConsoleHost {

    private static final String USAGE = "verbs: /<command> | place x y z [l1|l2|l3|l4] | look x y z | move x y z | use x y z"
            + " | sneak on|off | op <level> | hand <slot> | power x y z on|off | tick [n] | break x y z | explode x y z r"
            + " | text x y z | menu | click <slot> | legacy x y z <command> | reload | quit";
    private static ConsoleHost instance;

    private final StringBuffer seen = new StringBuffer();
    private final ModContainer container = new ModContainer(OmniSignMod.MOD_ID);
    private final MinecraftServer server;
    private final ServerPlayer player;

    private ConsoleHost() {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                seen.append((char) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                seen.append(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, true, StandardCharsets.UTF_8));
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        Items.AIR.toString();
        // As NeoForge: the mod bus, the mod's constructor, the registry events, then its configs.
        IEventBus modBus = BusBuilder.builder().build();
        new OmniSignMod(modBus, container);
        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES));
        loadConfigs();
        // As the server: levels, permission nodes, commands, one player.
        server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world"));
        PermissionAPI.initializePermissionAPI();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), new CommandBuildContext() {}));
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        // The player is built directly in the overworld, so no login event is posted, unlike a
        // real server, where NeoForge posts PlayerLoggedInEvent when a player joins.
        player = new ServerPlayer(server.overworld(), new GameProfile(id, "Steve"), 4);
        player.setPos(new Vec3(0.5, 64, 4.5));
    }

    public static synchronized ConsoleHost get() {
        if (instance == null) instance = new ConsoleHost();
        return instance;
    }

    public static void main(String[] args) throws IOException {
        ConsoleHost host = get();
        System.out.println("Console host ready; the player Steve stands at 0.5 64 4.5 with permission level 4. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line);
            host.run(line);
        }
        host.server.getAllLevels().forEach(level -> level.getDataStorage().save());
    }

    /** Everything printed since the host started. */
    public String output() {
        return seen.toString();
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** Runs one console line and returns everything printed while it ran. */
    public synchronized String run(String line) {
        int start = seen.length();
        try {
            execute(line.trim());
        } catch (RuntimeException e) {
            System.out.println("[host] " + e);
        }
        return seen.substring(start);
    }

    private void execute(String line) {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return;
        }
        String[] a = line.split(" ", 5);
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "place" -> place(level, pos(a), a.length > 4 ? a[4] : "");
            case "look" -> player.lookAt(Vec3.atCenterOf(pos(a)));
            case "move" -> player.setPos(new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])));
            case "use" -> {
                BlockPos pos = pos(a);
                boolean cancelled = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled();
                System.out.println("[use] " + (cancelled ? "cancelled"
                        : level.getBlockEntity(pos) instanceof SignBlockEntity ? "vanilla: the sign editor opens" : "vanilla"));
            }
            case "sneak" -> player.setShiftKeyDown(a[1].equals("on"));
            case "op" -> player.setPermissionLevel(Integer.parseInt(a[1]));
            case "hand" -> {
                player.getInventory().selected = Integer.parseInt(a[1]);
                System.out.println("[hand] " + describe(player.getMainHandItem()));
            }
            case "power" -> level.setPowered(pos(a), a[4].equals("on"));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.tickServer();
            }
            case "break" -> {
                BlockPos pos = pos(a);
                BlockState state = level.getBlockState(pos);
                // When the event is not cancelled the block simply becomes air, whereas a real
                // server break also runs the block's own break logic and can drop the block as an
                // item.
                if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), null);
                }
            }
            case "explode" -> explode(level, pos(a), Integer.parseInt(a[4]));
            case "text" -> {
                if (level.getBlockEntity(pos(a)) instanceof SignBlockEntity sign) {
                    System.out.println("[text] front " + describe(sign.getFrontText()));
                    System.out.println("[text] back " + describe(sign.getBackText()));
                    if (sign.getExistingData(ModAttachments.COMMAND_SIGN_DATA.get()).isPresent()) {
                        System.out.println("[text] carries a legacy command attachment");
                    }
                } else {
                    System.out.println("[text] no sign there");
                }
            }
            case "menu" -> printMenu();
            case "click" -> {
                if (player.containerMenu != null) player.containerMenu.clicked(Integer.parseInt(a[1]), 0, ClickType.PICKUP, player);
                else System.out.println("[menu] no menu open");
            }
            case "legacy" -> {
                // A sign as an earlier OmniSign left it: its hidden command in a data attachment.
                if (level.getBlockEntity(pos(a)) instanceof SignBlockEntity sign) {
                    sign.setData(ModAttachments.COMMAND_SIGN_DATA.get(), new CommandSignData(true, List.of(a[4]), false, 0, 0));
                }
            }
            case "reload" -> reload();
            default -> System.out.println("[host] unknown verb. " + USAGE);
        }
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private void place(ServerLevel level, BlockPos pos, String text) {
        SignBlockEntity sign = new SignBlockEntity(pos);
        // A placed sign faces the player who placed it.
        sign.setFacing(player.position().subtract(Vec3.atCenterOf(pos)));
        String[] lines = text.split("\\|", -1);
        SignText front = sign.getFrontText();
        for (int i = 0; i < Math.min(4, lines.length); i++) front = front.setMessage(i, Component.literal(lines[i]));
        sign.setText(front, true);
        level.setBlock(pos, Blocks.OAK_SIGN.defaultBlockState(), sign);
    }

    /**
     * Every non-air block whose offset lies inside the sphere of the given radius is taken, with
     * no ray casting and no blast resistance as in a real explosion; radius 1 gives the centre and
     * its six neighbours, at most 7 blocks, and radius 0 only the centre. Detonate listeners can
     * remove positions from the mutable list before the rest are turned to air.
     */
    private void explode(ServerLevel level, BlockPos center, int radius) {
        List<BlockPos> affected = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    if (x * x + y * y + z * z <= radius * radius && !level.getBlockState(pos).isAir()) affected.add(pos);
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, affected));
        affected.forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), null));
        System.out.println("[explode] " + affected.size() + " block(s) destroyed");
    }

    /** As a restart: the saved data is written and read back, the config re-read, every chunk loaded again. */
    private void reload() {
        server.getAllLevels().forEach(ServerLevel::reloadData);
        loadConfigs();
        for (ServerLevel level : server.getAllLevels()) {
            for (ChunkAccess chunk : level.loadedChunks()) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, false));
        }
        System.out.println("[reload] done");
    }

    private void loadConfigs() {
        for (ModConfig config : container.getConfigs()) {
            Path file = FMLPaths.CONFIGDIR.get().resolve(config.fileName());
            UnmodifiableConfig values = null;
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    values = new TomlParser().parse(reader);
                } catch (IOException | RuntimeException e) {
                    System.out.println("[config] could not read " + file + ": " + e.getMessage());
                }
            }
            // When the file is missing or unreadable the spec receives null and nothing is written
            // back, unlike NeoForge, which creates a missing config file filled with the default
            // values.
            config.spec().acceptConfig(values);
        }
    }

    private void printMenu() {
        if (!(player.containerMenu instanceof ChestMenu menu)) {
            System.out.println("[menu] no menu open");
            return;
        }
        System.out.println("[menu] " + codes(player.getMenuTitle()) + ", " + menu.getRowCount() + " rows");
        for (int slot = 0; slot < menu.getContainer().getContainerSize(); slot++) {
            ItemStack stack = menu.getContainer().getItem(slot);
            if (stack.getItem() != Items.GRAY_STAINED_GLASS_PANE) System.out.println("[menu] slot " + slot + ": " + describe(stack));
        }
    }

    private static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        ItemLore lore = stack.get(DataComponents.LORE);
        return stack.getItem() + (name == null ? "" : " \"" + codes(name) + "\"")
                + (lore == null ? "" : " lore " + lore.lines().stream().map(ConsoleHost::codes).toList());
    }

    private static String describe(SignText text) {
        StringBuilder sb = new StringBuilder("(" + text.getColor().name().toLowerCase(Locale.ROOT)
                + (text.hasGlowingText() ? ", glowing" : "") + "):");
        for (int i = 0; i < 4; i++) sb.append(" \"").append(codes(text.getMessage(i, false))).append('"');
        return sb.toString();
    }

    /** The text with its colours and styles written back as & codes. */
    static String codes(Component component) {
        StringBuilder sb = new StringBuilder();
        Style s = component.getStyle();
        if (s.color() != null) sb.append('&').append(s.color().getChar());
        if (s.obfuscated()) sb.append("&k");
        if (s.bold()) sb.append("&l");
        if (s.strikethrough()) sb.append("&m");
        if (s.underlined()) sb.append("&n");
        if (s.italic()) sb.append("&o");
        sb.append(((MutableComponent) component).text());
        component.getSiblings().forEach(sibling -> sb.append(codes(sibling)));
        return sb.toString();
    }
}
