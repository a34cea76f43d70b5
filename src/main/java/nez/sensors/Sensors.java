/*
 * Runs a Bukkit plugin that keeps player-owned sensors (move, light, fire and block) as
 * semicolon-separated records in sensors.txt. It mirrors those records in an in-memory map keyed
 * by owner and name, and checks each one on a repeating server task. onEnable must run first: it
 * creates the data files, fills the field-count table and loads a translation before sensors and
 * react signs are read, because validation and logging depend on all three. Commands change
 * records by reading the whole file, editing it and rewriting it, keeping the map in step. A
 * detection is throttled against the previous one, may notify the owner, and powers blocks next to
 * matching react signs.
 */
package nez.sensors;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Extends JavaPlugin, so the server calls onEnable and onDisable and routes registered commands to
 * onCommand. All state lives in instance fields shared between commands, the scheduled detection
 * loop and the listener.
 */
public class Sensors extends JavaPlugin {

	/**
	 * Console logger for file, record and config messages, each sent with the plugin prefix and a
	 * translated text.
	 */
	Logger konsola = Logger.getLogger("Minecraft");
	/**
	 * Static handle to the running instance, set first in onEnable; several permission replies in
	 * onCommand read the prefix and translations through it.
	 */
	public static Sensors plugin;

	/**
	 * Built with this instance when the plugin object is constructed, but only hooked into the
	 * server by registerEvents in onEnable.
	 */
	private final PlayerListener playerListener = new PlayerListener(this);

	// Zmienne
	public HashMap<String, String> TrybCzujnik = new HashMap<String, String>();
	public HashMap<String, String> ListaCzujniki = new HashMap<String, String>(); // format: [Wlasciciel].[Nazwa]:[Zawartosc wpisu]
	/**
	 * Valid react-sign records from sensors_react_signs.txt, keyed by their 1-based line number as
	 * text, so a skipped invalid line leaves a gap in the keys.
	 */
	public HashMap<String, String> ListaTabReagujace = new HashMap<String, String>();
	/**
	 * Per-player race flag toggled by /movesensor racemode; a missing entry counts as off
	 * everywhere it is read.
	 */
	public HashMap<String, Boolean> RaceMode = new HashMap<String, Boolean>();
	/**
	 * Maps an action label to the permission node checked in onCommand; the labels are plain
	 * lookup keys and must match the strings used there exactly.
	 */
	public HashMap<String, String> Uprawnienia = new HashMap<String, String>();
	/**
	 * Expected field count per data file name: sensors 10, log 5, react signs 6. WpisOK, detection
	 * and the throttle all read it, so it must be filled before any file is loaded.
	 */
	private HashMap<String, Integer> IlParametrow = new HashMap<String, Integer>();
	/**
	 * Most recent detection per owner.sensor key, stored in the log layout
	 * time;owner;sensor;player;type; the throttle consults only this map, never the log file.
	 */
	private HashMap<String, String> LastSensorDetection = new HashMap<String, String>();
	/**
	 * Records whether each optional plugin was found at startup; PluginJest reads it.
	 */
	public HashMap<String, Boolean> WymaganePluginy = new HashMap<String, Boolean>();
	/**
	 * Chat prefix put in front of most player and console messages.
	 */
	String PrzedrostekPlugin = ChatColor.DARK_RED + "[Sensors] " + ChatColor.DARK_AQUA;
	FileConfiguration Translacja = null;
	PermissionManager pex;
	/**
	 * Tick counter for the current modulation task: raised by 20 per run and reset to 0 when a
	 * modulation starts. All modulations share it, since only one task id is kept.
	 */
	short Licznik = 0;
	/**
	 * Id of the running modulation task, 0 when none; a separate field from taskID below, which
	 * holds the detection loop.
	 */
	int TaskID = 0;
	/**
	 * Set when the loop unregisters a sensor, to stop walking ListaCzujniki for the rest of that
	 * run.
	 */
	boolean Przerwij = false;
	/**
	 * Cleared when UtworzFolder has to create the data or translations folder, so onEnable skips
	 * the missing-language message on a first start.
	 */
	boolean FolderPluginuIstnieje = true;

	/**
	 * Data files, resolved in onEnable; WpisOK and the write helpers tell which file they were
	 * given by comparing it against these with File.equals.
	 */
	File Czujniki = null;
	File CzujnikiLog = null;
	File CzujnikReaktory = null;
	File TranslacjaPlik = null;
	File FolderTranslacje = null;

	// Zdarzenia podczas wlaczania i wylaczania
	public void onEnable()
	{
		plugin = this;
		// PermissionsEx is looked up first, so pex is set only when that plugin is present; the
		// checks in this class use Player.hasPermission.
		if (PluginZainstalowany("PermissionsEx"))
		{
			WymaganePluginy.put("PermissionsEx", true);
			pex = PermissionsEx.getPermissionManager();
		}
		else WymaganePluginy.put("PermissionsEx", false);

		getServer().getPluginManager().registerEvents(playerListener, this);
		// Starts the detection loop after 20 ticks and then every 3 ticks; the id goes into
		// taskID, not TaskID.
		taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, PetlaCzujnikow, 20L, 3L);

		// The data folder is made before the files inside it, because createNewFile fails when the
		// parent folder is missing.
		UtworzFolder(getDataFolder());

		Czujniki = new File(getDataFolder(), "sensors.txt");
		CzujnikiLog = new File(getDataFolder(), "sensors_data.txt");
		CzujnikReaktory = new File(getDataFolder(), "sensors_react_signs.txt");
		FolderTranslacje = new File(getDataFolder() + File.separator, "translations");
		TranslacjaPlik = new File(getDataFolder() + File.separator + "translations", getConfig().getString("Translation") + ".yml");
		UtworzFolder(FolderTranslacje);
		UtworzPlik(Czujniki);
		UtworzPlik(CzujnikiLog);
		UtworzPlik(CzujnikReaktory);

		// Filled before translations and records are loaded, because WpisOK compares split lengths
		// against these counts and a missing key would fail when unboxed.
		IlParametrow.put("sensors.txt", 10);
		IlParametrow.put("sensors_data.txt", 5);
		IlParametrow.put("sensors_react_signs.txt", 6);

		// Permission nodes used by onCommand; several labels share one node, such as inform and
		// noinform.
		Uprawnienia.put("reload", "sensors.reload");
		Uprawnienia.put("racemode", "sensors.racemode");
		Uprawnienia.put("inform", "sensors.inform");
		Uprawnienia.put("wyrejestrowanie czujnika", "sensors.unregister");
		Uprawnienia.put("wybor movesensor", "sensors.movesensor.create");
		Uprawnienia.put("wybor lightsensor", "sensors.lightsensor.create");
		Uprawnienia.put("dzialanie lightsensor", "sensors.lightsensor.settype");
		Uprawnienia.put("wybor firesensor", "sensors.firesensor.create");
		Uprawnienia.put("wybor blocksensor", "sensors.blocksensor.create");
		Uprawnienia.put("bloki blocksensor", "sensors.blocksensor.chooseblocks");
		Uprawnienia.put("tabliczka sterujaca", "sensors.sign.control.create");
		Uprawnienia.put("uzycie tabliczki sterujacej", "sensors.sign.control.change");
		Uprawnienia.put("tabliczka log", "sensors.sign.log.create");
		Uprawnienia.put("uzycie tabliczki log", "sensors.sign.log.getlog");
		Uprawnienia.put("tabliczka reagujaca", "sensors.sign.react.create");
		Uprawnienia.put("typ sygnalu", "sensors.choosesignaltype");

		// Picks the language. A non-polish name with an existing file is loaded as is. A
		// non-polish name without a file writes both default files and then switches to
		// english.yml. The name polish goes through ZaladujDomyslnaTranslacje, which leaves
		// polish.yml active.
		if (!getConfig().getString("Translation").equals("polish") && getConfig().getString("Translation") != null)
		{
			if (!TranslacjaPlik.exists()) {
				if (FolderPluginuIstnieje)
					konsola.info("[Sensors] The selected language file doesn't exist. Loading default file - english.yml.");
				ZaladujDomyslnaTranslacje();
				// ZaladujDowolnaTranslacje reads whatever TranslacjaPlik points at, so the field
				// is redirected to english.yml before the call.
				TranslacjaPlik = new File(getDataFolder() + File.separator + "translations", "english.yml");
				ZaladujDowolnaTranslacje("english");
			}
			else ZaladujDowolnaTranslacje(getConfig().getString("Translation"));
		}
		else ZaladujDomyslnaTranslacje();

		// Loaded after the translation, because invalid-record messages go through Tlumaczenie,
		// which reads Translacja.
		ZaladujCzujniki(Czujniki);
		ZaladujTabReagujace(CzujnikReaktory);

		// Defaults are merged before validation, so ConfigOK sees a value for each bundled key;
		// getInt yields 0 for a key that is still absent.
		getConfig().options().copyDefaults(true);
		if (ConfigOK()) saveConfig();
		else
		{
			// When any value is out of range, the file on disk is replaced with the bundled
			// default instead of being patched, and the error text is logged.
			File Konfiguracja = new File(getDataFolder(), "config.yml");
			Konfiguracja.delete();
			saveDefaultConfig();
			konsola.info(PrzedrostekPlugin + Tlumaczenie("ErrorConfigFile"));
		}
	}

	/**
	 * Records are written to disk as each change happens; the pending-creation, race-mode and
	 * last-detection maps are not persisted.
	 */
	public void onDisable() {

	}

	/**
	 * Returns the text for a key from the translation loaded last; bundled defaults set at load
	 * time fill keys the file lacks.
	 */
	public String Tlumaczenie(String Sciezka)
	{
		return Translacja.getString(Sciezka);
	}

	/**
	 * Loads TranslacjaPlik, layers the bundled english.yml under it and saves with copyDefaults
	 * on, so any key missing from the chosen language is written into that file in English. The
	 * name argument does not pick the file: the caller must set TranslacjaPlik first. A failed
	 * save is ignored, and the merged values stay in memory only.
	 */
	public void ZaladujDowolnaTranslacje(String Nazwa)
	{
		Translacja = YamlConfiguration.loadConfiguration(TranslacjaPlik);
		InputStream TranslationStream = this.getResource("english.yml");
		if (TranslationStream != null )
		{
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(TranslationStream);
			Translacja.setDefaults(defConfig);
		}
		try {
			Translacja.options().copyDefaults(true);
			Translacja.save(TranslacjaPlik);
		}
		catch(IOException ex) {}

	}

	/**
	 * Writes english.yml and then polish.yml into the translations folder, creating each if
	 * missing and completing it from the matching bundled resource. Polish is loaded last, so
	 * Translacja and TranslacjaPlik point at Polish when this returns.
	 */
	public void ZaladujDomyslnaTranslacje()
	{
		TranslacjaPlik = new File(getDataFolder() + File.separator + "translations", "english.yml");
		UtworzPlik(TranslacjaPlik);
		Translacja = YamlConfiguration.loadConfiguration(TranslacjaPlik);
		InputStream TranslationStream = this.getResource("english.yml");
		if (TranslationStream != null )
		{
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(TranslationStream);
			Translacja.setDefaults(defConfig);
		}
		try {
			Translacja.options().copyDefaults(true);
			Translacja.save(TranslacjaPlik);
		}
		catch(IOException ex) {}

		// Same steps for Polish, except that its defaults come from the bundled polish.yml.
		TranslacjaPlik = new File(getDataFolder() + File.separator + "translations", "polish.yml");
		UtworzPlik(TranslacjaPlik);
		Translacja = YamlConfiguration.loadConfiguration(TranslacjaPlik);
		TranslationStream = this.getResource("polish.yml");
		if (TranslationStream != null )
		{
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(TranslationStream);
			Translacja.setDefaults(defConfig);
		}
		try {
			Translacja.options().copyDefaults(true);
			Translacja.save(TranslacjaPlik);
		}
		catch(IOException ex) {}

	}

	/**
	 * Returns true when the file was missing and creation was attempted, even if createNewFile
	 * then threw; false means it already existed.
	 */
	public boolean UtworzPlik(File plik) {
		if (!plik.exists()) {
			try {
				plik.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		else return false;
	}

	/**
	 * Creates one folder level with mkdir, so the parent must exist. Creating the data or
	 * translations folder also marks the plugin folder as new.
	 */
	public boolean UtworzFolder(File folder) {
		if (!folder.exists())
		{
			if (folder.equals(getDataFolder()) || folder.equals(FolderTranslacje))
			{
				FolderPluginuIstnieje = false;
			}
			folder.mkdir();
			return true;
		}
		else return false;
	}

	/**
	 * True only when every listed setting is in range: MaxRange above 0, Block, delays, reaction
	 * speed and modulation time not negative, ModeSensorReact from 0 to 2, and AlarmLighLevel from
	 * 0 to 15. For example, AlarmLighLevel 16 or MaxRange 0 fails.
	 */
	public boolean ConfigOK()
	{
		if (getConfig().getInt("Sensor.Block") >= 0 && getConfig().getInt("Sensor.MaxRange") > 0 && getConfig().getInt("Sensor.TimeBetween") >= 0
				&& getConfig().getInt("LightSensor.TimeBetween") >= 0 && getConfig().getInt("Sensor.TimeBetweenRace") >= 0
				&& getConfig().getInt("Sensor.Sign.SensorReactSpeed") >= 0 && getConfig().getInt("Sensor.Sign.ModeSensorReact") >= 0
				&& getConfig().getInt("Sensor.Sign.ModeSensorReact") <= 2 && getConfig().getInt("Sensor.Sign.ModulationTime") >= 0
				&& getConfig().getInt("LightSensor.AlarmLighLevel") >= 0 && getConfig().getInt("LightSensor.AlarmLighLevel") <= 15) return true;
		else return false;
	}

	/**
	 * Dispatches the four command roots by their first argument. Each branch checks the
	 * permission, then the argument count, then ownership through the owner.name key, and replies
	 * with a translated message for each failure. Every player call returns true so Bukkit prints
	 * no usage text; only a non-player sender gets false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		if (!(sender instanceof Player)) return false; // Polecenia tylko dla graczy
		Player Gracz = (Player)sender;

		// SENSORS
		if (cmd.getName().equalsIgnoreCase("sensors") && args.length >= 1)
		{
			if (args[0].equalsIgnoreCase("list"))
			{
				if (args.length == 1) WyswietlCzujniki(Gracz);
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
			}
			// Przeladowanie pluginu
			else if (args[0].equalsIgnoreCase("reload"))
			{
				// Reload reads the config and both record files again; the loaded translation and
				// the scheduled loop stay as they are.
				if (!Gracz.hasPermission(Uprawnienia.get("reload")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else
				{
					if (args.length == 1)
					{
						reloadConfig();
						ZaladujCzujniki(Czujniki);
						ZaladujTabReagujace(CzujnikReaktory);
						Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("PluginReloaded"));
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
				}
			}
			else if (args[0].equalsIgnoreCase("help"))
			{
				if (args.length == 1) WyswietlPomoc(Gracz);
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
			}
			// Wyrejestrowanie czujnika
			else if (args[0].equalsIgnoreCase("unregister"))
			{
				if (!Gracz.hasPermission(Uprawnienia.get("wyrejestrowanie czujnika")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else if (args.length >= 2)
				{
					// The lookup uses the caller's own name, so a sensor of the same name owned by
					// someone else is not found and the caller gets the owner-only message.
					if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
					{
						if (args.length == 2)
						{
							// Coordinates come from fields 1 to 3 of the stored record;
							// Wyrejestruj removes every record at that position and breaks the
							// block there.
							String[] Wpis = ListaCzujniki.get(Gracz.getName() + "." + args[1]).split(";");
							Wyrejestruj(Czujniki, Integer.parseInt(Wpis[1]), Integer.parseInt(Wpis[2]),Integer.parseInt(Wpis[3]));
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("SensorUnregistered"));
						}
						else if (args.length > 2) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("OnlyAnOwnerCanManipulate"));
				}
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
			}
			// Informowanie podczas wykrycia gracza
			else if (args[0].equalsIgnoreCase("inform"))
			{
				if (!Gracz.hasPermission(Uprawnienia.get("inform")))
					Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoPermissionToDoThat"));
				else if (args.length >= 2)
				{
					if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
					{
						if (args.length == 2)
						{
							// Field 9 holds the inform flag; KontrolaCzujnik rewrites it in both
							// the file and the map.
							KontrolaCzujnik(args[1], Gracz.getName(), (byte)9, "inform");
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("SensorInformEnabled"));
						}
						else if (args.length > 2) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("OnlyAnOwnerCanManipulate"));
				}
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
			}
			// Wylaczenie informowania podczas wykrycia gracza
			else if (args[0].equalsIgnoreCase("noinform"))
			{
				if (!Gracz.hasPermission(Uprawnienia.get("inform")))
					Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoPermissionToDoThat"));
				else if (args.length >= 2)
				{
					if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
					{
						if (args.length == 2)
						{
							KontrolaCzujnik(args[1], Gracz.getName(), (byte)9, "noinform");
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("SensorInformDisabled"));
						}
						else if (args.length > 2) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("OnlyAnOwnerCanManipulate"));
				}
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
			}
			else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSuchACommand"));
		}
		// MOVESENSOR
		else if (cmd.getName().equalsIgnoreCase("movesensor") && args.length >= 1)
		{
			// The outer test already guarantees args.length >= 1.
			if (args[0].equalsIgnoreCase("create") && args.length >= 1)
			{
				if (!Gracz.hasPermission(Uprawnienia.get("wybor movesensor")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else
				{
					// A second create while a creation is pending cancels it, whatever arguments
					// follow. The value is set to null rather than removed, and every read here
					// treats that the same as absent.
					if (TrybCzujnik.get(Gracz.getName()) != null)
					{
						Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("SensorCreateModeOff"));
						TrybCzujnik.put(Gracz.getName(), null);
						return true;
					}
					if (args.length == 2)
					{
						// The name check runs before the duplicate and limit checks; characters
						// outside NazwaCzujnikaOK, such as a semicolon, would break the record
						// layout.
						if (NazwaCzujnikaOK(args[1]))
						{
							if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
							{
								Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorNameAlreadyExists"));
							}
							else
							{
								if (MozeUtworzycSensor(Gracz))
								{
									Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("AndNowPlaceASensor"));
									// The pending creation is stored as name;Type keyed by player
									// name; nothing is written to sensors.txt at this point.
									TrybCzujnik.put(Gracz.getName(), args[1] + ";" + "Move");
								}
								else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorLimitReached"));
							}
						}
						else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NameContainsInvalidChars"));
					}
					else
					{
						// Reached with one argument, which means no name, or with three or more.
						if (args.length == 1) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
						else if (args.length >= 3) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
				}
			}
			// RaceMode
			else if (args[0].equalsIgnoreCase("racemode"))
			{
				if (!Gracz.hasPermission(Uprawnienia.get("racemode")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else
				{
					if (args.length == 1)
					{
						// Toggles the flag; with no entry yet, the first call turns race mode on.
						if (RaceMode.get(Gracz.getName()) != null && RaceMode.get(Gracz.getName()).booleanValue() == true)
						{
							RaceMode.put(Gracz.getName(), false);
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("RaceModeOff"));
						}
						else
						{
							RaceMode.put(Gracz.getName(), true);
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("RaceModeOn"));
						}
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
				}
			}
			else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSuchACommand"));
		}

		// LIGHTSENSOR
		else if (cmd.getName().equalsIgnoreCase("lightsensor") && args.length >= 1)
		{
			if (args[0].equalsIgnoreCase("create") && args.length >= 1)
			{
				if (!Gracz.hasPermission(Uprawnienia.get("wybor lightsensor")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else
				{
					if (TrybCzujnik.get(Gracz.getName()) != null)
					{
						Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("SensorCreateModeOff"));
						TrybCzujnik.put(Gracz.getName(), null);
						return true;
					}
					if (args.length == 2)
					{
						if (NazwaCzujnikaOK(args[1]))
						{
							if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
							{
								Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorNameAlreadyExists"));
							}
							else
							{
								if (MozeUtworzycSensor(Gracz))
								{
									// Same pending-creation format as the move branch, with type
									// Light.
									TrybCzujnik.put(Gracz.getName(), args[1] + ";" + "Light");
									Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("AndNowPlaceASensor"));
								}
								else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorLimitReached"));
							}
						}
						else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NameContainsInvalidChars"));
					}
					else
					{
						if (args.length == 1) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
						if (args.length >= 3) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
				}
			}
			// Dzialanie
			else if (args[0].equalsIgnoreCase("darkreact"))
			{
				if (!Gracz.hasPermission(Uprawnienia.get("dzialanie lightsensor")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else if (args.length >= 2)
				{
					if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
					{
						if (args.length == 2)
						{
							// Field 8 is the light reaction: d fires when the level drops below
							// the alarm level, l when it rises above it.
							KontrolaCzujnik(args[1], Gracz.getName(), (byte)8, "d");
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("LightReactMethodChanged"));
						}
						else if (args.length > 2) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("OnlyAnOwnerCanManipulate"));
				}
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
			}
			// Dzialanie
			else if (args[0].equalsIgnoreCase("lightreact"))
			{
				if (!Gracz.hasPermission(Uprawnienia.get("dzialanie lightsensor")))
					Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoPermissionToDoThat"));
				else if (args.length >= 2)
				{
					if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
					{
						if (args.length == 2)
						{
							KontrolaCzujnik(args[1], Gracz.getName(), (byte)8, "l");
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("LightReactMethodChanged"));
						}
						else if (args.length > 2) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("OnlyAnOwnerCanManipulate"));
				}
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
			}
			else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSuchACommand"));
		}

		// FIRESENSOR
		else if (cmd.getName().equalsIgnoreCase("firesensor") && args.length >= 1)
		{
			if (args[0].equalsIgnoreCase("create") && args.length >= 1)
			{
				if (!Gracz.hasPermission(Uprawnienia.get("wybor firesensor")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else
				{
					if (TrybCzujnik.get(Gracz.getName()) != null)
					{
						Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("SensorCreateModeOff"));
						TrybCzujnik.put(Gracz.getName(), null);
						return true;
					}
					if (args.length == 2)
					{
						if (NazwaCzujnikaOK(args[1]))
						{
							if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
							{
								Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorNameAlreadyExists"));
							}
							else
							{
								if (MozeUtworzycSensor(Gracz))
								{
									Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("AndNowPlaceASensor"));
									// Same pending-creation format, with type Fire.
									TrybCzujnik.put(Gracz.getName(), args[1] + ";" + "Fire");
								}
								else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorLimitReached"));
							}
						}
						else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NameContainsInvalidChars"));
					}
					else
					{
						if (args.length == 1) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
						if (args.length >= 3) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
				}
			}
			else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSuchACommand"));
		}

		// BLOCKSENSOR
		else if (cmd.getName().equalsIgnoreCase("blocksensor") && args.length >= 1)
		{
			if (args[0].equalsIgnoreCase("create") && args.length >= 1)
			{
				if (!Gracz.hasPermission(Uprawnienia.get("wybor blocksensor")))
					Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoPermissionToDoThat"));
				else
				{
					if (TrybCzujnik.get(Gracz.getName()) != null)
					{
						Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("SensorCreateModeOff"));
						TrybCzujnik.put(Gracz.getName(), null);
						return true;
					}
					if (args.length == 2)
					{
						if (NazwaCzujnikaOK(args[1]))
						{
							if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
							{
								Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorNameAlreadyExists"));
							}
							else
							{
								if (MozeUtworzycSensor(Gracz))
								{
									Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("AndNowPlaceASensor"));
									// Same pending-creation format, with type Block.
									TrybCzujnik.put(Gracz.getName(), args[1] + ";" + "Block");
								}
								else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("SensorLimitReached"));
							}
						}
						else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NameContainsInvalidChars"));
					}
					else
					{
						if (args.length == 1) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
						if (args.length >= 3) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("TooMuchArguments"));
					}
				}
			}
			else if (args[0].equalsIgnoreCase("react"))
			{
				if (!Gracz.hasPermission(Uprawnienia.get("bloki blocksensor")))
					Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoPermissionToDoThat"));
				else if (args.length >= 2)
				{
					if (ListaCzujniki.get(Gracz.getName() + "." + args[1]) != null)
					{
						if (args.length >= 3)
						{
							// Joins the numeric arguments with semicolons; for example, react gate
							// 1 4 20 gives 1;4;20. A single non-numeric argument aborts the whole
							// command and nothing is saved.
							String Bloki = "";
							boolean SameLiczby = true;
							for (int i = 2; i < args.length; i++)
							{
								if (JestLiczba(args[i]))
								{
									if (i + 1 == args.length) Bloki += args[i];
									else Bloki += args[i] + ";";
								}
								else
								{
									SameLiczby = false;
									break;
								}
							}
							if (!SameLiczby)
							{
								Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("OnlyBlockIdsAllowed"));
								return true;
							}
							// DopiszIdBlokow replaces any ids already stored and reports by itself
							// when the sensor is not a block sensor; the success message below is
							// sent in both cases.
							DopiszIdBlokow(Gracz, args[1], Gracz.getName(), Bloki);
							Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("BlocksIdsTyped"));
						}
						else if (args.length == 2)
						{
							Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoTypedBlockIds"));
						}
					}
					else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("OnlyAnOwnerCanManipulate"));
				}
				else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSensorName"));
			}
			else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSuchACommand"));
		}

		else Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("NoSuchACommand"));
		return true;
	}

	/**
	 * Holds the detection loop's task id assigned in onEnable; nothing in this class cancels it.
	 */
	int taskID = 0;
	// Petla wykrywania, planowana w onEnable
	Runnable PetlaCzujnikow = new Runnable() {
		// Walks every sensor once per run on the server thread. Przerwij is reset at the start and
		// stops the walk after an unregister, because Wyrejestruj removes a key from the map being
		// iterated and the iterator would throw on its next step.
		public void run() {

			if (ListaCzujniki.size() > 0)
			{
				Przerwij = false;
				Iterator<String> iterator = ListaCzujniki.keySet().iterator();
				while (iterator.hasNext() && !Przerwij)
				{
					String Klucz = iterator.next();
					String Wartosc = ListaCzujniki.get(Klucz);
					ProceduraAnalizaReakcjaCzujnik(Klucz, Wartosc);
				}
			}
		}
	};

	/**
	 * Replaces the map with the valid lines of the file. A later line with the same owner and name
	 * overwrites an earlier one; invalid lines are logged with their 1-based line number and left
	 * out.
	 */
	public void ZaladujCzujniki(File plik)
	{
		if (plik.exists())
		{
			String[] Lista = ZaladujPlik(plik);
			ListaCzujniki.clear();
			for (short i = 0; i < Lista.length; i++) {
				if (WpisOK(plik, Lista[i]))
				{
					String[] Parametry = Lista[i].split(";");
					ListaCzujniki.put(Parametry[5] + "." + Parametry[0], Lista[i]);
				}
				else
				{
					konsola.info(PrzedrostekPlugin + Tlumaczenie("InvalidRecordFilePrefix") + " sensors.txt "
							+ Tlumaczenie("InLine") + " " + (i + 1) + ". " + Tlumaczenie("Skipping"));
				}
			}
		}
		else
		{
			konsola.info(PrzedrostekPlugin + Tlumaczenie("NoSensorFile"));
		}
	}

	public void ZaladujTabReagujace(File plik)
	{
		if (plik.exists())
	    {
			String[] Lista = ZaladujPlik(plik);
			ListaTabReagujace.clear();
			for (short i = 0; i < Lista.length; i++) {
				if (WpisOK(plik, Lista[i]))
				{
					ListaTabReagujace.put((i + 1) + "", Lista[i]);
				}
				else
				{
					konsola.info(PrzedrostekPlugin + Tlumaczenie("InvalidRecordFilePrefix") + " sensors_react_signs.txt "
							+ Tlumaczenie("InLine") + " " + (i + 1) + ". " + Tlumaczenie("Skipping"));
				}
			}
	    }
		else
		{
			konsola.info(PrzedrostekPlugin + Tlumaczenie("NoReactTablesFile"));
		}
	}

	/**
	 * Reads the file twice: once to count lines, then into an array of that size. Scanner.hasNext
	 * looks for a token, so blank lines after the last non-blank one are neither counted nor read,
	 * while blank lines between records come back as empty strings that WpisOK rejects. An empty
	 * file gives a zero-length array; a missing file gives null.
	 */
	public String[] ZaladujPlik(File plik)
	{
		Scanner fileScan;
		String[] values = null;
		if (plik.exists())
	    {
			short count = 0;
			try
			{
				fileScan = new Scanner(plik);
				while (fileScan.hasNext())
				{
					fileScan.nextLine();
					count++;
				}
				fileScan.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			values = new String[count];
			try
			{
				fileScan = new Scanner(plik);
				// At i == count the scanner has no more input for an unchanged file, so the body
				// does not run again.
				for (short i = 0; i <= count; i++)
				{
					if (fileScan.hasNext())
					{
						values[i] = fileScan.nextLine(); // Pobieraj linie z pliku
					}
				}
				fileScan.close();
				return values;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
	    }
		else konsola.info(PrzedrostekPlugin + Tlumaczenie("NoReactTablesFile"));
		return values;
	}

	/**
	 * Appends one line. For sensors.txt the record is also put into ListaCzujniki under
	 * field5.field0; for the react-sign file the whole map is reloaded so the new line gets its
	 * line-number key.
	 */
	public void DopiszDoPliku(File plik, String dane) {
		if (plik.exists()) {
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(new FileWriter(plik, true));
				pw.println(dane);
				String[] Parametry = dane.split(";");
				if (plik.equals(Czujniki)) ListaCzujniki.put(Parametry[5] + "." + Parametry[0], dane);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				pw.close();
			}
			if (plik.equals(CzujnikReaktory)) ZaladujTabReagujace(plik);
		}
		else if (plik.equals(Czujniki)) konsola.info(PrzedrostekPlugin + Tlumaczenie("NoSensorFile"));
		else if (plik.equals(CzujnikReaktory)) konsola.info(PrzedrostekPlugin + Tlumaczenie("NoReactTablesFile"));
	}

	/**
	 * Returns false when the sensor reported too recently to report again, true otherwise. The
	 * window comes from the type in the last record: the LightSensor, FireSensor or BlockSensor
	 * TimeBetween, or Sensor.TimeBetween for move, unless the owner is online with race mode on,
	 * in which case Sensor.TimeBetweenRace is used. Example: a 5 s window, last at 12:00:00 and
	 * now 12:00:03 gives 3000 ms, under 5000, so false.
	 */
	public boolean OdstępCzasLog(File plik, String Czujnik, String Wlasciciel, String KtoPrzekroczyl)
	{
		if (plik.exists())
		{
			String Czas = PobierzCzas();
			Player WlascicielGracz = getServer().getPlayer(Wlasciciel);
			int TimeBetween = 0;
			boolean TrybWyscigu = false;

			// getServer().getPlayer can return a player whose name only starts with the given
			// text; requiring equal lengths limits this to the exact owner.
			if (WlascicielGracz != null &&
			    WlascicielGracz.getName().length() == Wlasciciel.length() &&
			    RaceMode.get(WlascicielGracz.getName()) != null && RaceMode.get(WlascicielGracz.getName()).booleanValue() == true)
			{
				TimeBetween = getConfig().getInt("Sensor.TimeBetweenRace");
				TrybWyscigu = true;
			}

			// Only the cached last detection is consulted; with no entry, as for the first
			// detection since startup, the result is true.
			String LastLog = LastSensorDetection.get(Wlasciciel + "." + Czujnik);
			if (LastLog != null)
			{
		    	String[] Biezacy = LastLog.split(";");
		    	if (Biezacy.length == IlParametrow.get("sensors_data.txt"))
		    	{
			        // Each pass reads the same record, so the outcome rests on it alone. Light,
			        // fire and block compare times at once; move compares only when the same
			        // player crossed. A different player lets the passes run out and return true,
			        // as does a record for another owner or sensor.
			        for (short i = (short)(Biezacy.length-1); i >= 0 ; i--)
			        {
			        	if (Biezacy[4].equalsIgnoreCase("Light")) TimeBetween = getConfig().getInt("LightSensor.TimeBetween");
			        	else if (Biezacy[4].equalsIgnoreCase("Move") && !TrybWyscigu) TimeBetween = getConfig().getInt("Sensor.TimeBetween");
			        	else if (Biezacy[4].equalsIgnoreCase("Fire")) TimeBetween = getConfig().getInt("FireSensor.TimeBetween");
			        	else if (Biezacy[4].equalsIgnoreCase("Block")) TimeBetween = getConfig().getInt("BlockSensor.TimeBetween");
			        	if (!Biezacy[1].equals(Wlasciciel) || !Biezacy[2].equals(Czujnik)) break;
			        	else if (Biezacy[4].equalsIgnoreCase("light") || Biezacy[4].equalsIgnoreCase("fire") || Biezacy[4].equalsIgnoreCase("block")
			        			|| Biezacy[4].equalsIgnoreCase("move") && Biezacy[3].equals(KtoPrzekroczyl))
			        	{
			        		try {
			        			// Both times use the dd-MM-yyyy HH:mm:ss layout of PobierzCzas, so
			        			// the gap has one-second resolution; an unparsable stored time
			        			// lets the detection through.
			        			SimpleDateFormat Format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			        			if (Format.parse(Czas).getTime() - Format.parse(Biezacy[0]).getTime() < TimeBetween * 1000L)
			        				return false;
			        			else return true;
			        		}
			        		catch (ParseException e) { return true; }
			        	}
			        	else continue;
			        }
		    	}
			}
		}
		else konsola.info(PrzedrostekPlugin + Tlumaczenie("NoSensorLogFile"));
		return true;
	}

	/**
	 * True when any line contains the text as a substring, so a short search string can also match
	 * inside a longer record.
	 */
	public boolean WpisIstniejePlik(File plik, String dane) {
		if (plik.exists()) {
			Scanner fileScan;
			try {
				fileScan = new Scanner(plik);
				String linia;
				while (fileScan.hasNext()) {
					linia = fileScan.nextLine(); // Pobieraj linie z pliku
					if (linia.contains(dane)) {
						fileScan.close();
						return true;
					}
				}
				fileScan.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else konsola.info(PrzedrostekPlugin + Tlumaczenie("FileDoesntExist"));
		return false;
	}

	/**
	 * Substring search over the map's values, not its keys; true on the first value that contains
	 * the text.
	 */
	public boolean WpisIstniejeHashMapa(HashMap<String, String> HashMapa, String dane)
	{
		Iterator<String> iterator = HashMapa.keySet().iterator();
		while (iterator.hasNext())
		{
			String Klucz = iterator.next();
			String Wartosc = HashMapa.get(Klucz);
			if (Wartosc.contains(dane)) return true;
		}
		return false;
	}

	/**
	 * True when a light sensor is valid, or when a move, fire or block sensor has a solid,
	 * non-transparent block within range in its facing direction. The loop unregisters a sensor
	 * for which this is false.
	 */
	public boolean CzujnikOK(String wpis)
	{
		String[] Wpis = wpis.split(";");
		List<Integer> PrzezroczysteBloki = getConfig().getIntegerList("TransparentBlocks");
		if (WpisOK(Czujniki, wpis))
	    {
			World Swiat = getServer().getWorld(getConfig().getString("WorldName"));
			// The cast to byte keeps only the low eight bits, so the scan length equals MaxRange
			// only while that setting is at most 127.
			byte MaxOdl = (byte)getConfig().getInt("Sensor.MaxRange");
			int x = Integer.parseInt(Wpis[1]);
			int y = Integer.parseInt(Wpis[2]);
			int z = Integer.parseInt(Wpis[3]);
			boolean NatrafionoNaBlok = false;

			if (Wpis[7].equalsIgnoreCase("light"))
			{
				return true;
			}
			else if (Wpis[7].equalsIgnoreCase("move") || Wpis[7].equalsIgnoreCase("fire") || Wpis[7].equalsIgnoreCase("block"))
			{
				// Example: MaxRange 5 facing n from (10,64,10) tests z 9 down to 5; the first
				// block that is neither id 0 nor in TransparentBlocks ends the search as a
				// success.
				for (short i = 1; i <= MaxOdl; i++)
				{
					if (Wpis[4].equalsIgnoreCase("n") && Swiat.getBlockAt(x, y, z - i).getTypeId() != 0
							&& !PrzezroczysteBloki.contains(Swiat.getBlockAt(x, y, z - i).getTypeId()))
					{
						NatrafionoNaBlok = true;
						break;
					}
					else if (Wpis[4].equalsIgnoreCase("s") && Swiat.getBlockAt(x, y, z + i).getTypeId() != 0
							&& !PrzezroczysteBloki.contains(Swiat.getBlockAt(x, y, z + i).getTypeId()))
					{
						NatrafionoNaBlok = true;
						break;
					}
					else if (Wpis[4].equalsIgnoreCase("w") && Swiat.getBlockAt(x - i, y, z).getTypeId() != 0
							&& !PrzezroczysteBloki.contains(Swiat.getBlockAt(x - i, y, z).getTypeId()))
					{
						NatrafionoNaBlok = true;
						break;
					}
					else if (Wpis[4].equalsIgnoreCase("e") && Swiat.getBlockAt(x + i, y, z).getTypeId() != 0
							&& !PrzezroczysteBloki.contains(Swiat.getBlockAt(x + i, y, z).getTypeId()))
					{
						NatrafionoNaBlok = true;
						break;
					}
				}
				if (NatrafionoNaBlok) return true;
				else return false;
			}
	    }
		return false;
	}

	/**
	 * Returns what the sensor sees now: a player name for move, a marker for light, fire and block
	 * (block adds ;id), or an empty string for nothing. Records that fail WpisOK also give an
	 * empty string.
	 */
	public String CzujnikWykrywanie(String wpis)
	{
		String[] Wpis = wpis.split(";");
		List<Integer> PrzezroczysteBloki = getConfig().getIntegerList("TransparentBlocks");
		if (WpisOK(Czujniki, wpis))
	    {
			short MaxOdl = (short)getConfig().getInt("Sensor.MaxRange");
			World Swiat = getServer().getWorld(getConfig().getString("WorldName"));
			int x = Integer.parseInt(Wpis[1]);
			int y = Integer.parseInt(Wpis[2]);
			int z = Integer.parseInt(Wpis[3]);
			Player[] Gracze = getServer().getOnlinePlayers();

			if (Wpis[7].equalsIgnoreCase("light"))
			{
				// The light level of the single cell in front of the sensor is compared strictly.
				// With AlarmLighLevel 7, level 8 under l gives _ActivateLight_, level 6 under d
				// gives _ActivateDark_, and level 7 gives nothing.
				if (Wpis[4].equalsIgnoreCase("n") && Wpis[8].equalsIgnoreCase("l") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x, y, z - 1).getLightLevel() > getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateLight_";
				}
				else if (Wpis[4].equalsIgnoreCase("n") && Wpis[8].equalsIgnoreCase("d") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x, y, z - 1).getLightLevel() < getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateDark_";
				}
				else if (Wpis[4].equalsIgnoreCase("s") && Wpis[8].equalsIgnoreCase("l") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x, y, z + 1).getLightLevel() > getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateLight_";
				}
				else if (Wpis[4].equalsIgnoreCase("s") && Wpis[8].equalsIgnoreCase("d") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x, y, z + 1).getLightLevel() < getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateDark_";
				}
				else if (Wpis[4].equalsIgnoreCase("w") && Wpis[8].equalsIgnoreCase("l") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x - 1, y, z).getLightLevel() > getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateLight_";
				}
				else if (Wpis[4].equalsIgnoreCase("w") && Wpis[8].equalsIgnoreCase("d") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x - 1, y, z).getLightLevel() < getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateDark_";
				}
				else if (Wpis[4].equalsIgnoreCase("e") && Wpis[8].equalsIgnoreCase("l") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x + 1, y, z).getLightLevel() > getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateLight_";
				}
				else if (Wpis[4].equalsIgnoreCase("e") && Wpis[8].equalsIgnoreCase("d") && getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x + 1, y, z).getLightLevel() < getConfig().getInt("LightSensor.AlarmLighLevel"))
				{
					return "_ActivateDark_";
				}
			}
			else if (Wpis[7].equalsIgnoreCase("move"))
			{
				for (short i = 1; i <= MaxOdl; i++)
				{
					// The first solid, non-transparent block ends the beam with no detection, so
					// players beyond it or inside that cell are not seen.
					if	   (Wpis[4].equalsIgnoreCase("n") && Swiat.getBlockAt(x, y, z - i).getTypeId() != 0 && !PrzezroczysteBloki.contains(Swiat.getBlockAt(x, y, z - i).getTypeId())) return "";
					else if (Wpis[4].equalsIgnoreCase("s") && Swiat.getBlockAt(x, y, z + i).getTypeId() != 0 && !PrzezroczysteBloki.contains(Swiat.getBlockAt(x, y, z + i).getTypeId())) return "";
					else if (Wpis[4].equalsIgnoreCase("w") && Swiat.getBlockAt(x - i, y, z).getTypeId() != 0 && !PrzezroczysteBloki.contains(Swiat.getBlockAt(x - i, y, z).getTypeId())) return "";
					else if (Wpis[4].equalsIgnoreCase("e") && Swiat.getBlockAt(x + i, y, z).getTypeId() != 0 && !PrzezroczysteBloki.contains(Swiat.getBlockAt(x + i, y, z).getTypeId())) return "";
					for (short j = 0; j < Gracze.length; j++)
					{
						Location Miejsce = Gracze[j].getLocation();
						// A player counts when in the configured world with block Y equal to the
						// sensor's Y or one below; the first match in online-player order wins.
						if (Gracze[j].getWorld().getName().equals(getConfig().getString("WorldName")) && (Miejsce.getBlockY() == y || Miejsce.getBlockY() == y - 1))
						{
							if (Wpis[4].equalsIgnoreCase("n") && Miejsce.getBlockX() == x && Miejsce.getBlockZ() == z - i) return Gracze[j].getName();
							else if (Wpis[4].equalsIgnoreCase("s") && Miejsce.getBlockX() == x && Miejsce.getBlockZ() == z + i) return Gracze[j].getName();
							else if (Wpis[4].equalsIgnoreCase("w") && Miejsce.getBlockX() == x - i && Miejsce.getBlockZ() == z) return Gracze[j].getName();
							else if (Wpis[4].equalsIgnoreCase("e") && Miejsce.getBlockX() == x + i && Miejsce.getBlockZ() == z) return Gracze[j].getName();
						}
					}
				}
				return "";
			}
			else if (Wpis[7].equalsIgnoreCase("fire"))
			{
				// Looks up to MaxRange cells ahead for a block of type id 51; unlike the move
				// beam, solid blocks do not stop this search.
				for (short i = 1; i <= MaxOdl; i++)
				{
					if      (Wpis[4].equalsIgnoreCase("n") && Swiat.getBlockAt(x, y, z - i).getTypeId() == 51) return "_ActivateFire_";
					else if (Wpis[4].equalsIgnoreCase("s") && Swiat.getBlockAt(x, y, z + i).getTypeId() == 51) return "_ActivateFire_";
					else if (Wpis[4].equalsIgnoreCase("w") && Swiat.getBlockAt(x - i, y, z).getTypeId() == 51) return "_ActivateFire_";
					else if (Wpis[4].equalsIgnoreCase("e") && Swiat.getBlockAt(x + i, y, z).getTypeId() == 51) return "_ActivateFire_";
				}
				return "";
			}
			else if (Wpis[7].equalsIgnoreCase("block"))
			{
				// The nearest distance wins, and at one distance the ids are tried in their stored
				// order; extra fields that are not numbers are skipped. Example: ids 1;4 with id 4
				// at distance 2 and id 1 at distance 3 gives _ActivateBlock_;4.
				for (short i = 1; i <= MaxOdl; i++)
				{
					if (Wpis.length > IlParametrow.get("sensors.txt"))
					{
						for (int j = IlParametrow.get("sensors.txt"); j < Wpis.length; j++)
						{
							if (JestLiczba(Wpis[j]))
							{
								short IdBloku = (short)Integer.parseInt(Wpis[j]);
								if      (Wpis[4].equalsIgnoreCase("n") && Swiat.getBlockAt(x, y, z - i).getTypeId() == IdBloku) return "_ActivateBlock_;" + IdBloku;
								else if (Wpis[4].equalsIgnoreCase("s") && Swiat.getBlockAt(x, y, z + i).getTypeId() == IdBloku) return "_ActivateBlock_;" + IdBloku;
								else if (Wpis[4].equalsIgnoreCase("w") && Swiat.getBlockAt(x - i, y, z).getTypeId() == IdBloku) return "_ActivateBlock_;" + IdBloku;
								else if (Wpis[4].equalsIgnoreCase("e") && Swiat.getBlockAt(x + i, y, z).getTypeId() == IdBloku) return "_ActivateBlock_;" + IdBloku;
							}
						}
					}
				}
				return "";
			}
	    }
		return "";
	}

	/**
	 * Removes every record whose fields 1 to 3 equal the given position and rewrites the file with
	 * the rest; for sensors.txt the removed keys also leave ListaCzujniki.
	 */
	public void Wyrejestruj(File plik, int x, int y, int z) {
		if (plik.exists()) {
			String[] Wpisy = ZaladujPlik(plik);
			// The block at the position is broken as if mined, before the file is rewritten.
			getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(x, y, z).breakNaturally();
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(new FileWriter(plik, false));
				for (int i = 0; i < Wpisy.length; i++) {
					// The first field may be anything without a semicolon; for example,
					// door;10;64;-3;n;Bob;1;Move;l;inform matches position 10, 64, -3.
					if (!Wpisy[i].matches("[^;]*;" + x + ";" + y + ";" + z + "(;.*)?")) {
						pw.println(Wpisy[i]);
					}
					else
					{
						String[] Parametry = Wpisy[i].split(";");
						if (plik.equals(Czujniki)) ListaCzujniki.remove(Parametry[5] + "." + Parametry[0]);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				pw.close();
			}
			if (plik.equals(CzujnikReaktory)) ZaladujTabReagujace(plik);
		}
		else konsola.info(PrzedrostekPlugin + Tlumaczenie("FileDoesntExist"));
	}

	/**
	 * Rewrites sensors.txt, appending the id list to the record with this name and owner when it
	 * is a block sensor, and warns the player when no block sensor matched.
	 */
	public void DopiszIdBlokow(Player Gracz, String Nazwa, String Wlasciciel, String Wartosc)
	{
		if (Czujniki.exists())
		{
			String[] Wpisy = ZaladujPlik(Czujniki);
			PrintWriter pw = null;
			boolean Wykonano = false;
			try {
				pw = new PrintWriter(new FileWriter(Czujniki, false));
				for (int i = 0; i < Wpisy.length; i++)
				{
					if (WpisOK(Czujniki, Wpisy[i]))
					{
						String[] Parametry = Wpisy[i].split(";");
						if (Parametry[0].equals(Nazwa) && Parametry[5].equals(Wlasciciel))
						{
							Wpisy[i] = "";
							// Rebuilds only the first ten fields, so earlier ids are dropped
							// before the new list is appended. For a non-block sensor the ten
							// fields are written back unchanged and Wykonano stays false.
							for (byte j = 0; j < IlParametrow.get("sensors.txt"); j++)
							{
								if (j + 1 == IlParametrow.get("sensors.txt"))
								{
									Wpisy[i] += Parametry[j];
									if (Parametry[0].equals(Nazwa) && Parametry[5].equals(Wlasciciel)
											&& Parametry[7].equalsIgnoreCase("block"))
									{
										Wpisy[i] += ";" + Wartosc;
										Wykonano = true;
									}
								}
								else Wpisy[i] += Parametry[j] + ";";
							}
							ListaCzujniki.put(Parametry[5] + "." + Parametry[0], Wpisy[i]);
						}
						// Lines failing WpisOK are not printed back, so this rewrite drops them
						// from the file.
						pw.println(Wpisy[i]);
					}
				}
				if (!Wykonano) Gracz.sendMessage(PrzedrostekPlugin + ChatColor.DARK_RED + Tlumaczenie("CommandoOnlyForBlockSensor"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				pw.close();
			}
		}
		else konsola.info(PrzedrostekPlugin + Tlumaczenie("FileDoesntExist"));
	}

	/**
	 * Replaces the field at index Parametr in the record for this name and owner, keeping every
	 * other field, including block ids. Example: index 9 with noinform turns off owner messages;
	 * index 8 with d switches a light sensor to darkness.
	 */
	public void KontrolaCzujnik(String Nazwa, String Wlasciciel, byte Parametr, String Wartosc)
	{
		if (Czujniki.exists()) {
			String[] Wpisy = ZaladujPlik(Czujniki);
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(new FileWriter(Czujniki, false));
				for (int i = 0; i < Wpisy.length; i++) {
					if (WpisOK(Czujniki, Wpisy[i]))
					{
						String[] Parametry = Wpisy[i].split(";");
						if (Parametry[0].equals(Nazwa) && Parametry[5].equals(Wlasciciel))
						{
							Wpisy[i] = "";
							for (byte j = 0; j < Parametry.length; j++)
							{
								if (j + 1 == Parametry.length)
								{
									if (j == Parametr) Wpisy[i] += Wartosc;
									else Wpisy[i] += Parametry[j];
								}
								else if (j == Parametr) Wpisy[i] += Wartosc + ";";
								else Wpisy[i] += Parametry[j] + ";";
							}
							ListaCzujniki.put(Parametry[5] + "." + Parametry[0], Wpisy[i]);
						}
						pw.println(Wpisy[i]);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				pw.close();
			}
		}
		else konsola.info(PrzedrostekPlugin + Tlumaczenie("FileDoesntExist"));
	}

	/**
	 * True only for a record of exactly ten fields with field 6 equal to 1, so a block sensor
	 * carrying ids gives false. A name with no entry makes get return null, and the split then
	 * throws.
	 */
	public boolean CzujnikWlaczony(String Nazwa, String Wlasciciel) {
		String[] Parametry = ListaCzujniki.get(Wlasciciel + "." + Nazwa).split(";");
		if (Parametry.length == IlParametrow.get("sensors.txt") && Integer.parseInt(Parametry[6]) == 1) return true;
		else return false;
	}

	/**
	 * Same layout that the throttle parses, so stored times and the current time compare directly.
	 */
	public String PobierzCzas() {
		SimpleDateFormat data = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		return data.format(Calendar.getInstance().getTime());
	}

	public String PobierzCzasWyscigZwykly() {
		SimpleDateFormat data = new SimpleDateFormat("HH:mm:ss");
		return data.format(Calendar.getInstance().getTime());
	}

	/**
	 * Milliseconds of the current time, taken from a separate clock reading than the HH:mm:ss
	 * part.
	 */
	public String PobierzCzasWyscigMilisekundy() {
		SimpleDateFormat data = new SimpleDateFormat("SSS");
		return data.format(Calendar.getInstance().getTime());
	}

	/**
	 * Changes only blocks of type id 55, setting their data value with physics applied.
	 */
	public void UstalPowerRedstone(Block BlokRedstone, int Wartosc)
	{
		if (BlokRedstone.getTypeId() == 55)
		{
			BlokRedstone.setData((byte)Wartosc, true);
		}
	}

	/**
	 * Sends the command list; descriptions come from translation keys Help1 to Help13.
	 */
	public void WyswietlPomoc(Player Gracz)
	{
		Gracz.sendMessage(ChatColor.DARK_AQUA + Tlumaczenie("Help1") + ChatColor.DARK_RED + " Sensors");
		Gracz.sendMessage(ChatColor.DARK_RED + "/sensors reload" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help2"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/sensors list" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help3"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/sensors unregister <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help4"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/movesensor create <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help5"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/movesensor racemode" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help6"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/lightsensor create <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help7"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/lightsensor darkreact <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help8"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/lightsensor lightreact <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help9"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/blocksensor create <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help10"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/blocksensor react <name> <block ids>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help11"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/sensors inform <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help12"));
		Gracz.sendMessage(ChatColor.DARK_RED + "/sensors noinform <name>" + ChatColor.DARK_AQUA + " - " + Tlumaczenie("Help13"));
	}

	/**
	 * Handles one sensor per loop step: it skips disabled or short records, unregisters sensors
	 * with nothing to end on, then detects, throttles, logs, notifies the owner and triggers react
	 * signs.
	 */
	private void ProceduraAnalizaReakcjaCzujnik(String Klucz, String Wartosc)
	{
		String[] Parametry = Wartosc.split(";");
		if (Parametry.length >= IlParametrow.get("sensors.txt") && Parametry[6].equalsIgnoreCase("1"))
	    {
			// The block and the record are removed together, and the flag ends the current loop
			// run because the map has changed.
			if (!CzujnikOK(Wartosc))
			{
	    		Wyrejestruj(Czujniki, Integer.parseInt(Parametry[1]), Integer.parseInt(Parametry[2]), Integer.parseInt(Parametry[3]));
				Przerwij = true;
			}
    		else
    		{
				// Later branches call CzujnikWykrywanie again instead of reusing this value, to
				// tell the fire, block and light markers apart.
				String KtoPrzekroczyl = CzujnikWykrywanie(Wartosc);
				String Czas = PobierzCzas();

				if (KtoPrzekroczyl.length() > 0 && OdstępCzasLog(CzujnikiLog, Parametry[0], Parametry[5], KtoPrzekroczyl))
				{
					// 0 means not a light sensor, 1 a light sensor with neither marker, 2 the
					// light marker and 3 the dark marker.
					byte CzujnikSwiatla = 0;

					if (Parametry[7].equalsIgnoreCase("light")) CzujnikSwiatla = 1;
					if (Parametry[7].equalsIgnoreCase("light") && CzujnikWykrywanie(Wartosc).equalsIgnoreCase("_ActivateLight_"))
						CzujnikSwiatla = 2;
					else if (Parametry[7].equalsIgnoreCase("light") && CzujnikWykrywanie(Wartosc).equalsIgnoreCase("_ActivateDark_"))
						CzujnikSwiatla = 3;

					// Crossings by the owner are ignored unless Sensor.ActOnOwner is true; marker
					// strings never equal a player name, so light, fire and block are not
					// affected.
					if ((getConfig().getBoolean("Sensor.ActOnOwner") ||
							(!getConfig().getBoolean("Sensor.ActOnOwner") && !KtoPrzekroczyl.equals(Parametry[5]))))
					{
						if (CzujnikSwiatla == 0)
						{
							if (Parametry[7].equalsIgnoreCase("fire") && CzujnikWykrywanie(Wartosc).equalsIgnoreCase("_ActivateFire_"))
							{
								// Fire and move detections are appended to sensors_data.txt; block
								// and light detections update only the in-memory last detection.
								LastSensorDetection.put(Parametry[5] + "." + Parametry[0], Czas + ";" + Parametry[5] + ";" + Parametry[0] + ";;Fire");
								DopiszDoPliku(CzujnikiLog, Czas + ";" + Parametry[5] + ";" + Parametry[0] + ";;" + "Fire");
							}
							else if (Parametry[7].equalsIgnoreCase("block") && CzujnikWykrywanie(Wartosc).startsWith("_ActivateBlock_"))
							{
								LastSensorDetection.put(Parametry[5] + "." + Parametry[0], Czas + ";" + Parametry[5] + ";" + Parametry[0] + ";;Block");
							}
							else
							{
								// Any other non-light result is treated as a move crossing, with
								// the player's name in the fourth field that the throttle later
								// compares.
								LastSensorDetection.put(Parametry[5] + "." + Parametry[0], Czas + ";" + Parametry[5] + ";" + Parametry[0] + ";" + KtoPrzekroczyl + ";" + "Move");
								DopiszDoPliku(CzujnikiLog, Czas + ";" + Parametry[5] + ";" + Parametry[0] + ";" + KtoPrzekroczyl + ";" + "Move");
							}
						}
						else LastSensorDetection.put(Parametry[5] + "." + Parametry[0], Czas + ";" + Parametry[5] + ";" + Parametry[0] + ";;Light");

						Player Wlasciciel = getServer().getPlayer(Parametry[5]);
						// Owner messages need the owner online under the exact name; otherwise the
						// detection is still recorded and signs still react.
						if (Wlasciciel != null && Wlasciciel.getName().length() == Parametry[5].length())
						{
							if (CzujnikSwiatla == 0)
							{
								if (Parametry[7].equalsIgnoreCase("fire") && CzujnikWykrywanie(Wartosc).equalsIgnoreCase("_ActivateFire_"))
								{
									if (Parametry[9].equalsIgnoreCase("inform"))
										Wlasciciel.sendMessage(ChatColor.RED + PrzedrostekPlugin + ChatColor.WHITE
												+ Tlumaczenie("PlayerDetectPrefix") + " '" + Parametry[0] + "' " + Tlumaczenie("FireDetectSuffix"));
								}
								else if (Parametry[7].equalsIgnoreCase("block") && CzujnikWykrywanie(Wartosc).startsWith("_ActivateBlock_"))
								{
									if (Parametry[9].equalsIgnoreCase("inform"))
									{
										// For block sensors the detection string is
										// _ActivateBlock_;id, so element 1 is the block id shown
										// in the message.
										String WykrytyBlok = KtoPrzekroczyl.split(";")[1];
										String NazwaBloku = Material.getMaterial(Integer.parseInt(WykrytyBlok)).toString();
										Wlasciciel.sendMessage(ChatColor.RED + PrzedrostekPlugin + ChatColor.WHITE
												+ Tlumaczenie("PlayerDetectPrefix") + " '" + Parametry[0] + "' " + Tlumaczenie("BlockDetectSuffix")
												+ " " + WykrytyBlok + " (" +  NazwaBloku.toLowerCase() + ")");
									}
								}
								else if (RaceMode.get(Wlasciciel.getName()) != null && RaceMode.get(Wlasciciel.getName()).booleanValue() == true)
								{
									// Race mode replaces the inform message for move crossings and
									// is sent whatever the inform flag says.
									Czas = PobierzCzasWyscigZwykly();
									Wlasciciel.sendMessage("[" + Czas + " i " + PobierzCzasWyscigMilisekundy() + " " + Tlumaczenie("Miliseconds") +
											"] " + KtoPrzekroczyl + " " + Tlumaczenie("PassedTheSensorLaser") + " '" + Parametry[0] + "'.");
								}
								else
								{
									if (Parametry[9].equalsIgnoreCase("inform"))
										Wlasciciel.sendMessage(ChatColor.RED + PrzedrostekPlugin + ChatColor.WHITE
												+ Tlumaczenie("PlayerDetectPrefix") + " '" + Parametry[0] + "' " + Tlumaczenie("PlayerDetectSuffix") + ": " + KtoPrzekroczyl);
								}
							}
							else if (CzujnikSwiatla == 2)
							{
								if (Parametry[9].equalsIgnoreCase("inform"))
									Wlasciciel.sendMessage(ChatColor.RED + PrzedrostekPlugin + ChatColor.WHITE
											+ Tlumaczenie("PlayerDetectPrefix") + " '" + Parametry[0] + "' " + Tlumaczenie("LightDetectSuffix"));
							}
							else if (CzujnikSwiatla == 3)
							{
								if (Parametry[9].equalsIgnoreCase("inform"))
									Wlasciciel.sendMessage(ChatColor.RED + PrzedrostekPlugin + ChatColor.WHITE
											+ Tlumaczenie("PlayerDetectPrefix") + " '" + Parametry[0] + "' " + Tlumaczenie("DarkDetectSuffix"));
							}
						}

						// React signs run whenever the owner filter passes, whether or not the
						// owner is online.
						UruchomTabliczkeAktywujaca(Parametry);
					}
				}
    		}
	    }
	}

	/**
	 * Finds react signs whose field 0 is the sensor name and whose field 4 ends with the owner
	 * name, then powers blocks beside each sign according to its mode field.
	 */
	private void UruchomTabliczkeAktywujaca(String[] Parametry)
	{
    	Iterator<String> iterator = ListaTabReagujace.keySet().iterator();
    	while (iterator.hasNext())
    	{
        	String Klucz = iterator.next();
            String Wartosc = ListaTabReagujace.get(Klucz);
            String[] Biezacy = Wartosc.split(";");
            if (WpisOK(CzujnikReaktory, Wartosc) && Biezacy[0].equals(Parametry[0]) && Biezacy[4].endsWith(Parametry[5]))
            {
            	// Mode 0 sets full power and leaves it, mode 1 gives one pulse, and mode 2 starts
            	// a repeating modulation.
            	int Mode = Integer.parseInt(Biezacy[5]);
            	if (Mode == 2)
            	{
            		// Only one modulation runs at a time: a new mode-2 trigger cancels the
            		// previous task, even one started by another sensor.
            		if (TaskID != 0) getServer().getScheduler().cancelTask(TaskID);
            		RedstoneModulation(Parametry);
            	}
            	else
            	{
	        		Block Tabliczka = getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(Integer.parseInt(Biezacy[1]),
							Integer.parseInt(Biezacy[2]), Integer.parseInt(Biezacy[3]));
	        		Block BlokRedstone;
	    	        // Of the 3 by 3 cells around the sign at its height, only the four sharing a
	    	        // side are used; the centre and the diagonals are skipped.
	    	        for (byte AddX = -1; AddX <= 1; AddX++)
	    	        	for (byte AddZ = -1; AddZ <= 1; AddZ++)
	    	        	{
	    	        		BlokRedstone = getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(Tabliczka.getX() + AddX, Tabliczka.getY(), Tabliczka.getZ() + AddZ);
	    	                if ((AddX == 0 && AddZ != 0) || (AddX != 0 && AddZ == 0))
	    	                    if (BlokRedstone.getTypeId() == 55)
	    	                    {
	    	                    	if (Mode == 0) UstalPowerRedstone(BlokRedstone, 15);
	    	                    	else if (Mode == 1) WykonanieMignieciaRedstone(BlokRedstone);
	    	                    }
	    	        	}
            	}
            }
    	}
	}

	/**
	 * Sets power 15 now and schedules power 0 after a delay, producing one pulse.
	 */
	private void WykonanieMignieciaRedstone(Block BlokRedstone)
	{

		long Czas;
		// Example: ModeSensorReact 1 with SensorReactSpeed 5 gives a 10-tick pulse; any other mode
		// schedules the reset with no delay.
		if (getConfig().getInt("Sensor.Sign.ModeSensorReact") == 1) Czas = getConfig().getInt("Sensor.Sign.SensorReactSpeed") * 2L;
		else Czas = 0;
		UstalPowerRedstone(BlokRedstone, 15);
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
		{
			public void run() {
				UstalPowerRedstone(BlokRedstone, 0);
			}
		}, Czas);
	}

	/**
	 * Starts a task running every 20 ticks that pulses the blocks beside each matching react sign
	 * until the modulation time has passed, then cancels itself.
	 */
	private void RedstoneModulation(String[] Parametry)
	{
		Licznik = 0;
		TaskID = getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
		public void run()
		{
			// Example: with ModulationTime 3, runs with Licznik 20, 40 and 60 pulse; at 80 the
			// task is cancelled and TaskID goes back to 0.
			Licznik += 20;
			Iterator<String> iterator = ListaTabReagujace.keySet().iterator();
	    	while (iterator.hasNext())
	    	{
	        	String Klucz = iterator.next();
	            String Wartosc = ListaTabReagujace.get(Klucz);
	            String[] Biezacy = Wartosc.split(";");
	            if (Biezacy.length == IlParametrow.get("sensors_react_signs.txt") && Biezacy[0].equals(Parametry[0]) && Biezacy[4].endsWith(Parametry[5]))
	            {
	        		Block Tabliczka = getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(Integer.parseInt(Biezacy[1]),
							Integer.parseInt(Biezacy[2]), Integer.parseInt(Biezacy[3]));
		    	    Block BlokRedstone;
		    	    for (byte AddX = -1; AddX <= 1; AddX++)
	    	        	for (byte AddZ = -1; AddZ <= 1; AddZ++)
	    	        	{
	    	        		BlokRedstone = getServer().getWorld(getConfig().getString("WorldName")).getBlockAt(Tabliczka.getX() + AddX, Tabliczka.getY(), Tabliczka.getZ() + AddZ);
	    	                if ((AddX == 0 && AddZ != 0) || (AddX != 0 && AddZ == 0))
	    	                    if (BlokRedstone.getTypeId() == 55)
	    	                    {
	    	                    	if (Licznik <= 20 * getConfig().getInt("Sensor.Sign.ModulationTime")) WykonanieMignieciaRedstone(BlokRedstone);
	    	                    	else
	    	                    	{
	    	                    		getServer().getScheduler().cancelTask(TaskID);
	    	                    		TaskID = 0;
	    	                    	}
	    	                    }
	    	        	}
	            }
	    	}
		}}, 0L, 20L);
	}

	/**
	 * Checks a record against the layout of the file it belongs to; empty lines and files other
	 * than sensors.txt and the react-sign file give false.
	 */
	public boolean WpisOK(File Plik, String Wpis)
	{
		if (Wpis.length() > 0)
		{
			String[] Parametry = Wpis.split(";");
			// Sensor records need exactly ten fields, except block sensors, which may carry extra
			// id fields after the ten; those extra fields are not checked here.
			if ((Plik.equals(Czujniki) && Parametry.length == IlParametrow.get("sensors.txt"))
					|| (Plik.equals(Czujniki) && Parametry.length >= IlParametrow.get("sensors.txt") && Parametry[7].equalsIgnoreCase("block")))
			{
				if (!JestLiczba(Parametry[1]) || !JestLiczba(Parametry[2]) || !JestLiczba(Parametry[3])) return false;
				// Direction, enabled flag, light mode and inform flag must match exactly, with
				// case; only the type in field 7 ignores case.
				if (!Parametry[4].equals("n") && !Parametry[4].equals("s") && !Parametry[4].equals("w") && !Parametry[4].equals("e")) return false;
				if (!Parametry[6].equals("0") && !Parametry[6].equals("1")) return false;
				if (!Parametry[7].equalsIgnoreCase("Move") && !Parametry[7].equalsIgnoreCase("light") && !Parametry[7].equalsIgnoreCase("Fire") && !Parametry[7].equalsIgnoreCase("Block")) return false;
				if (!Parametry[8].equals("l") && !Parametry[8].equals("d")) return false;
				if (!Parametry[9].equals("inform") && !Parametry[9].equals("noinform")) return false;
				return true;
			}
			else if (Plik.equals(CzujnikReaktory) && Parametry.length == IlParametrow.get("sensors_react_signs.txt"))
			{
				// React signs need numeric coordinates and a mode from 0 to 2; fields 0 and 4 are
				// not checked.
				if (!JestLiczba(Parametry[1]) || !JestLiczba(Parametry[2]) || !JestLiczba(Parametry[3]) || !JestLiczba(Parametry[5])) return false;
				int Mode = Integer.parseInt(Parametry[5]);
				if (Mode < 0 || Mode > 2) return false;
				return true;
			}
			else return false;
		}
		else return false;
	}

	/**
	 * True for anything Integer.valueOf accepts, such as -5 or +5; empty text, decimals and values
	 * outside the int range give false.
	 */
	public boolean JestLiczba(String Liczba)
	{
		try {
		    Integer.valueOf(Liczba);
		    return true;
		} catch (NumberFormatException e) {
		    return false;
		}
	}

	public boolean NazwaCzujnikaOK(String Nazwa)
	{
		// Accepts only letters, digits and the punctuation listed in the character class; the star
		// lets an empty name match.
		if (!Nazwa.matches("[a-zA-Z0-9-/./]*")) return false;
		else return true;
	}

	/**
	 * Counts the caller's valid records and refuses once the count reaches AmountLimit; a limit of
	 * 0 means no limit. Example: a limit of 3 with three sensors owned gives false.
	 */
	public boolean MozeUtworzycSensor(Player Gracz)
	{
		if (ListaCzujniki.size() > 0)
		{
			int Licznik = 0;
			Iterator<String> iterator = ListaCzujniki.keySet().iterator();
			while (iterator.hasNext())
			{
				String Klucz = iterator.next();
				String Wartosc = ListaCzujniki.get(Klucz);
				String[] Parametry = Wartosc.split(";");
				if (WpisOK(Czujniki, Wartosc) && Parametry[5].equals(Gracz.getName())) Licznik++;
			}
			if (Licznik >= getConfig().getInt("AmountLimit") && getConfig().getInt("AmountLimit") != 0) return false;
			else return true;
		}
		else return true;
	}

	/**
	 * Lists the caller's valid sensors numbered from 1 with a Polish type label; the order follows
	 * HashMap iteration, not file order.
	 */
	public void WyswietlCzujniki(Player Gracz)
	{
		if (ListaCzujniki.size() > 0)
        {
        	Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("YourSensorsList") + ":");
            int Licznik = 0;
            Iterator<String> iterator = ListaCzujniki.keySet().iterator();
            while (iterator.hasNext())
            {
            	String Klucz = iterator.next();
                String Wartosc = ListaCzujniki.get(Klucz);
                String[] Parametry = Wartosc.split(";");
                if (WpisOK(Czujniki, Wartosc) && Parametry[5].equals(Gracz.getName()))
                {
                	String Typ;
                	if (Parametry[7].equalsIgnoreCase("move")) Typ = "czujnik ruchu";
                	else if (Parametry[7].equalsIgnoreCase("fire")) Typ = "czujnik ognia";
                	else if (Parametry[7].equalsIgnoreCase("light")) Typ = "czujnik swiatla";
                	else if (Parametry[7].equalsIgnoreCase("block")) Typ = "czujnik blokowy";
                	else Typ = "nieokreslony";

                	Gracz.sendMessage(ChatColor.DARK_AQUA + "" + (Licznik+1) + ". " + Parametry[0] + " (" + Typ + ")");
                	Licznik++;
                }
            }
            if (Licznik == 0) Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("NoSensorsToShow"));
        }
        else Gracz.sendMessage(PrzedrostekPlugin + Tlumaczenie("NoSensorsToShow"));
	}

	/**
	 * Shifts yaw by 90 degrees, brings it into 0 to 360 and maps eight 45-degree sectors to
	 * compass letters. Example: yaw 0 gives -90, then 270, so s; yaw 180 gives 90, so n.
	 */
	public String OkreslKierunek(Player Gracz)
	{
		double rotation = (Gracz.getLocation().getYaw() - 90) % 360;
		// Java remainder keeps the sign of the dividend, so negative results need one 360 added.
		if (rotation < 0) rotation += 360.0;
		if ((0 <= rotation) && (rotation < 22.5)) return "w";
		else if (22.5 <= rotation && rotation < 67.5) return "nw";
		else if (67.5 <= rotation && rotation < 112.5) return "n";
		else if (112.5 <= rotation && rotation < 157.5) return "ne";
		else if (157.5 <= rotation && rotation < 202.5) return "e";
		else if (202.5 <= rotation && rotation < 247.5) return "se";
		else if (247.5 <= rotation && rotation < 292.5) return "s";
		else if (292.5 <= rotation && rotation < 337.5) return "sw";
		else if (337.5 <= rotation && rotation < 360.0) return "w";
		else return null;
	}

	/**
	 * Returns the opposite of any of the eight compass codes, ignoring case; any other input gives
	 * null.
	 */
	public String OdwrocKierunek(String Kierunek)
	{
		if (Kierunek.equalsIgnoreCase("n")) return "s";
		if (Kierunek.equalsIgnoreCase("ne")) return "sw";
		if (Kierunek.equalsIgnoreCase("e")) return "w";
		if (Kierunek.equalsIgnoreCase("se")) return "nw";
		if (Kierunek.equalsIgnoreCase("s")) return "n";
		if (Kierunek.equalsIgnoreCase("sw")) return "ne";
		if (Kierunek.equalsIgnoreCase("w")) return "e";
		if (Kierunek.equalsIgnoreCase("nw")) return "se";
		return null;
	}

	/**
	 * Asks the plugin manager whether a plugin with this name is loaded.
	 */
	public boolean PluginZainstalowany(String Nazwa)
	{
		if (getServer().getPluginManager().getPlugin(Nazwa) != null) return true;
		else return false;
	}

	/**
	 * True only when the startup check recorded the plugin as present; unknown names give false.
	 */
	public boolean PluginJest(String Nazwa)
	{
		if (WymaganePluginy.get(Nazwa) != null && WymaganePluginy.get(Nazwa).booleanValue() == true) return true;
		else return false;
	}
}
