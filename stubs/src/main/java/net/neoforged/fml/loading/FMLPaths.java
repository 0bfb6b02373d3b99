// Stand-in for FML's FMLPaths: the game directory is the working directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path game = Path.of("").toAbsolutePath();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
