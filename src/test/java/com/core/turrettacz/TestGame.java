package com.core.turrettacz;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModLoader;

/** Boots the stand-in game once per test JVM (surefire forks one JVM per test class) in a fresh game folder. */
public final class TestGame {
    private static Path gameDir;

    private TestGame() {
    }

    public static synchronized Path boot() {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("turrettacz-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ModLoader.boot(gameDir);
        }
        return gameDir;
    }

    public static MinecraftServer startServer() {
        boot();
        return new MinecraftServer();
    }
}
