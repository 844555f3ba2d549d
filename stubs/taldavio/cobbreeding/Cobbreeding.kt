// Stand-in for Cobbreeding's main object: the config, read from and written to <config dir>/cobbreeding.json.
package taldavio.cobbreeding

import com.google.gson.GsonBuilder
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory
import java.nio.file.Files

object Cobbreeding {
    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val file get() = FabricLoader.getInstance().configDir.resolve("cobbreeding.json")
    @JvmStatic var config = Config()
        private set

    init { loadConfig() }

    /** A missing file is written with the defaults; an unreadable one leaves the defaults in use (file untouched). */
    @JvmStatic fun loadConfig() {
        if (!Files.exists(file)) { config = Config(); saveConfig(); return }
        config = try { Files.newBufferedReader(file).use { gson.fromJson(it, Config::class.java) } ?: Config() }
        catch (e: Exception) { LoggerFactory.getLogger("Cobbreeding").error("Could not read {}", file, e); Config() }
    }

    @JvmStatic fun saveConfig() {
        Files.createDirectories(file.parent)
        Files.newBufferedWriter(file).use { gson.toJson(config, it) }
    }
}
