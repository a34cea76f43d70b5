// Stand-in for the Minecraft server (the host, not rebuilt): one world named "world", players, a scheduler
// run tick by tick and the plug-in manager. It loads the plug-in of plugin.yml as a server does and then
// carries out the console actions of the README, one a line, until "stop" or the end of the input.
package serwer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class SerwerZastepczy implements Server, PluginManager, BukkitScheduler
{
	private final File FolderRoboczy;
	private final PrintStream Wyjscie;
	private final Swiat Swiat = new Swiat();
	private final Map<String, Gracz> Gracze = new LinkedHashMap<String, Gracz>();
	private final Map<String, Plugin> Pluginy = new HashMap<String, Plugin>();
	private final List<Object[]> Nasluchy = new ArrayList<Object[]>();     // [Listener, Method]
	private final List<Zadanie> Zadania = new ArrayList<Zadanie>();
	private Map<String, Map<String, Object>> Polecenia;
	private JavaPlugin Glowny;
	private long Takt = 0;
	private int OstatnieId = 0;
	private final CommandSender Konsola = new CommandSender()     // nadawca polecen z konsoli, nie gracz
	{
		public void sendMessage(String Wiadomosc) { Wyjscie.println("[CONSOLE] " + Wiadomosc); }
	};

	public SerwerZastepczy(File FolderRoboczy, PrintStream Wyjscie)
	{
		this.FolderRoboczy = FolderRoboczy;
		this.Wyjscie = Wyjscie;
	}

	public static void main(String[] args) throws Exception
	{
		SerwerZastepczy Serwer = new SerwerZastepczy(new File(System.getProperty("user.dir")), System.out);
		Serwer.Uruchom(Arrays.asList(args).contains("PermissionsEx"));
		BufferedReader Konsola = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String Linia;
		while ((Linia = Konsola.readLine()) != null && !Linia.trim().equals("stop"))
		{
			try { Serwer.Wykonaj(Linia); }
			catch (RuntimeException e) { System.out.println("Error: " + e); }
		}
		Serwer.Zatrzymaj();
	}

	// Start jak serwer: plugin.yml z classpath, konstrukcja klasy glownej, folder danych, onEnable
	@SuppressWarnings("unchecked")
	public void Uruchom(boolean ZPermissionsEx) throws Exception
	{
		Bukkit.setServer(this);
		new File(FolderRoboczy, "plugins").mkdirs();
		if (ZPermissionsEx) Zaladuj("PermissionsEx", new PermissionsEx());
		Map<String, Object> Opis = (Map<String, Object>) new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		Polecenia = (Map<String, Map<String, Object>>) Opis.get("commands");
		Glowny = (JavaPlugin) Class.forName((String) Opis.get("main")).newInstance();
		Zaladuj((String) Opis.get("name"), Glowny);
	}

	private void Zaladuj(String Nazwa, JavaPlugin Plugin)
	{
		Plugin.initialize(this, new File(new File(FolderRoboczy, "plugins"), Nazwa));
		Pluginy.put(Nazwa, Plugin);
		Plugin.setEnabled(true);
	}

	public void Zatrzymaj()
	{
		Glowny.setEnabled(false);
	}

	// Jedna akcja konsoli
	public void Wykonaj(String Linia)
	{
		String[] A = Linia.trim().split("\\s+", 6);
		String Akcja = A[0];
		if (Akcja.isEmpty()) return;
		if (Akcja.equals("join")) Gracze.put(A[1], new Gracz(A[1], D(A[2]), D(A[3]), D(A[4]), (float) D(A[5])));
		else if (Akcja.equals("op")) Gracz(A[1]).Op = true;
		else if (Akcja.equals("perm")) Gracz(A[1]).Uprawnienia.add(A[2]);
		else if (Akcja.equals("move"))
		{
			Gracz Gracz = Gracz(A[1]);
			Gracz.X = D(A[2]); Gracz.Y = D(A[3]); Gracz.Z = D(A[4]);
			if (A.length > 5) Gracz.Yaw = (float) D(A[5]);
		}
		else if (Akcja.equals("cmd"))
		{
			String[] C = Linia.trim().split("\\s+");
			String Etykieta = C[2].substring(1);
			CommandSender Nadawca = C[1].equals("CONSOLE") ? Konsola : Gracz(C[1]);
			// Only command names listed under commands in plugin.yml are matched here, so aliases
			// declared there are not found; Bukkit also registers a command's aliases.
			if (!Polecenia.containsKey(Etykieta.toLowerCase())) Wyjscie.println("Unknown command: " + Etykieta);
			// false z onCommand: serwer odpowiada opisem uzycia z plugin.yml
			else if (!Glowny.onCommand(Nadawca, new Command(Etykieta.toLowerCase()), Etykieta, Arrays.copyOfRange(C, 3, C.length)))
				Nadawca.sendMessage((String) Polecenia.get(Etykieta.toLowerCase()).get("usage"));
		}
		else if (Akcja.equals("tick"))
		{
			for (int i = Integer.parseInt(A[1]); i > 0; i--) Taktuj();
		}
		else if (Akcja.equals("set")) Pole(A, 1).Id = Integer.parseInt(A[4]);
		else if (Akcja.equals("light")) Pole(A, 1).Swiatlo = Byte.parseByte(A[4]);
		else if (Akcja.equals("redstone"))
		{
			BlockRedstoneEvent Zdarzenie = new BlockRedstoneEvent(Blok(A, 1), Integer.parseInt(A[4]), Integer.parseInt(A[5]));
			callEvent(Zdarzenie);
			Wyjscie.println("current=" + Zdarzenie.getNewCurrent());
		}
		else if (Akcja.equals("show"))
		{
			Pole Pole = Pole(A, 1);
			Wyjscie.println("block " + A[1] + " " + A[2] + " " + A[3] + " id=" + Pole.Id + " data=" + Pole.Dane + " light=" + Pole.Swiatlo
					+ (Pole.Id == 63 || Pole.Id == 68 ? " sign=" + String.join("|", Pole.Linie) : ""));
		}
		else if (!Arrays.asList("click", "place", "break", "sign").contains(Akcja)) throw new IllegalArgumentException("unknown action " + Akcja);
		else
		{
			Gracz Gracz = Gracz(A[1]);
			Pole Pole = Pole(A, 2);
			Block Blok = Blok(A, 2);
			if (Akcja.equals("click")) callEvent(new PlayerInteractEvent(Gracz, Action.RIGHT_CLICK_BLOCK, Blok));
			else if (Akcja.equals("place"))
			{
				int Poprzedni = Pole.Id;
				Pole.Id = Integer.parseInt(A[5]);
				BlockPlaceEvent Zdarzenie = new BlockPlaceEvent(Blok, Gracz);
				callEvent(Zdarzenie);
				if (Zdarzenie.isCancelled()) Pole.Id = Poprzedni;
			}
			else if (Akcja.equals("break"))
			{
				BlockBreakEvent Zdarzenie = new BlockBreakEvent(Blok, Gracz);
				callEvent(Zdarzenie);
				if (!Zdarzenie.isCancelled()) Blok.breakNaturally();
			}
			else if (Akcja.equals("sign"))
			{
				Pole.Id = 63;
				String[] Linie = Arrays.copyOf((A.length > 5 ? A[5] : "").split("\\|", -1), 4);
				for (int i = 0; i < 4; i++) if (Linie[i] == null) Linie[i] = "";
				SignChangeEvent Zdarzenie = new SignChangeEvent(Blok, Gracz, Linie);
				callEvent(Zdarzenie);
				if (Pole.Id == 63) Pole.Linie = Zdarzenie.getLines();
			}
		}
	}

	private static double D(String Liczba) { return Double.parseDouble(Liczba); }

	private Gracz Gracz(String Nazwa)
	{
		Gracz Gracz = Gracze.get(Nazwa);
		if (Gracz == null) throw new IllegalArgumentException("no player " + Nazwa);
		return Gracz;
	}

	private Pole Pole(String[] A, int Od)
	{
		return Swiat.Pole(Integer.parseInt(A[Od]), Integer.parseInt(A[Od + 1]), Integer.parseInt(A[Od + 2]));
	}

	private Block Blok(String[] A, int Od)
	{
		return Swiat.getBlockAt(Integer.parseInt(A[Od]), Integer.parseInt(A[Od + 1]), Integer.parseInt(A[Od + 2]));
	}

	// Jeden takt serwera (20 na sekunde): zadania, na ktore przyszla pora
	private void Taktuj()
	{
		Takt++;
		for (Zadanie Zadanie : new ArrayList<Zadanie>(Zadania))
		{
			if (!Zadania.contains(Zadanie) || Zadanie.Nastepny > Takt) continue;
			if (Zadanie.Okres > 0) Zadanie.Nastepny = Takt + Zadanie.Okres;
			else Zadania.remove(Zadanie);
			try { Zadanie.Praca.run(); }
			catch (RuntimeException e) { e.printStackTrace(); }
		}
	}

	// Server
	public World getWorld(String Nazwa) { return Swiat.getName().equals(Nazwa) ? Swiat : null; }

	public Player getPlayer(String Nazwa) { return Gracze.get(Nazwa); }

	public Player[] getOnlinePlayers() { return Gracze.values().toArray(new Player[0]); }

	public PluginManager getPluginManager() { return this; }

	public BukkitScheduler getScheduler() { return this; }

	// PluginManager
	public Plugin getPlugin(String Nazwa) { return Pluginy.get(Nazwa); }

	/**
	 * The Plugin argument is ignored and nothing is checked here, whereas Bukkit records it as the
	 * listener's owner and throws when the plug-in is not enabled.
	 */
	public void registerEvents(Listener Nasluch, Plugin Plugin)
	{
		for (Method Metoda : Nasluch.getClass().getMethods())
			if (Metoda.isAnnotationPresent(EventHandler.class) && Metoda.getParameterTypes().length == 1)
				Nasluchy.add(new Object[] { Nasluch, Metoda });
	}

	/**
	 * Handlers run in registration order, with no sorting by priority and no skipping of cancelled
	 * events, unlike Bukkit, which orders them by EventPriority and honours ignoreCancelled.
	 */
	public void callEvent(Event Zdarzenie)
	{
		for (Object[] Nasluch : Nasluchy)
		{
			Method Metoda = (Method) Nasluch[1];
			if (!Metoda.getParameterTypes()[0].isInstance(Zdarzenie)) continue;
			try { Metoda.invoke(Nasluch[0], Zdarzenie); }
			catch (InvocationTargetException e) { e.getCause().printStackTrace(); }
			catch (IllegalAccessException e) { e.printStackTrace(); }
		}
	}

	// BukkitScheduler
	public int scheduleSyncDelayedTask(Plugin Plugin, Runnable Praca, long Opoznienie)
	{
		return scheduleSyncRepeatingTask(Plugin, Praca, Opoznienie, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin Plugin, Runnable Praca, long Opoznienie, long Okres)
	{
		if (!Plugin.isEnabled()) throw new IllegalStateException("task refused: the plug-in is not enabled");
		Zadania.add(new Zadanie(++OstatnieId, Praca, Takt + Math.max(1, Opoznienie), Okres));
		return OstatnieId;
	}

	public void cancelTask(int Id)
	{
		for (Zadanie Zadanie : new ArrayList<Zadanie>(Zadania)) if (Zadanie.Id == Id) Zadania.remove(Zadanie);
	}

	private static class Zadanie
	{
		final int Id;
		final Runnable Praca;
		final long Okres;
		long Nastepny;

		Zadanie(int Id, Runnable Praca, long Nastepny, long Okres)
		{
			this.Id = Id; this.Praca = Praca; this.Nastepny = Nastepny; this.Okres = Okres;
		}
	}

	// Stan jednego bloku swiata
	private static class Pole
	{
		int Id = 0;
		byte Dane = 0;
		byte Swiatlo = 0;
		String[] Linie = { "", "", "", "" };
	}

	private class Swiat implements World
	{
		private final Map<String, Pole> Pola = new HashMap<String, Pole>();

		Pole Pole(int x, int y, int z)
		{
			String Klucz = x + ";" + y + ";" + z;
			if (!Pola.containsKey(Klucz)) Pola.put(Klucz, new Pole());
			return Pola.get(Klucz);
		}

		public Block getBlockAt(int x, int y, int z) { return new Blok(x, y, z); }

		public String getName() { return "world"; }
	}

	private class Blok implements Block
	{
		private final int x, y, z;

		Blok(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

		private Pole Pole() { return Swiat.Pole(x, y, z); }

		public int getTypeId() { return Pole().Id; }
		public int getX() { return x; }
		public int getY() { return y; }
		public int getZ() { return z; }
		public byte getLightLevel() { return Pole().Swiatlo; }
		/**
		 * Only the data byte is set and the physics flag is ignored, whereas Bukkit, given true,
		 * also applies physics updates around the block.
		 */
		public void setData(byte Dane, boolean Fizyka) { Pole().Dane = Dane; }

		/**
		 * The block is only cleared to id 0 with its data and sign lines reset, and no items are
		 * dropped, unlike Bukkit, whose breakNaturally drops the block's items.
		 */
		public boolean breakNaturally()
		{
			Pole Pole = Pole();
			if (Pole.Id == 0) return false;
			Pole.Id = 0; Pole.Dane = 0;
			Pole.Linie = new Pole().Linie;
			return true;
		}

		// Kopia linii tabliczki; update() zapisuje je z powrotem w bloku
		public BlockState getState()
		{
			final String[] Linie = Pole().Linie.clone();
			return new Sign()
			{
				public String getLine(int i) { return Linie[i]; }
				public void setLine(int i, String Tekst) { Linie[i] = Tekst; }
				public boolean update()
				{
					Pole().Linie = Linie.clone();
					return true;
				}
			};
		}
	}

	private class Gracz implements Player
	{
		final String Nazwa;
		final Set<String> Uprawnienia = new HashSet<String>();
		boolean Op = false;
		double X, Y, Z;
		float Yaw;

		Gracz(String Nazwa, double X, double Y, double Z, float Yaw)
		{
			this.Nazwa = Nazwa; this.X = X; this.Y = Y; this.Z = Z; this.Yaw = Yaw;
		}

		public String getName() { return Nazwa; }
		public void sendMessage(String Wiadomosc) { Wyjscie.println("[" + Nazwa + "] " + Wiadomosc); }
		public boolean hasPermission(String Wezel) { return Op || Uprawnienia.contains(Wezel); }
		public Location getLocation() { return new Location(Swiat, X, Y, Z, Yaw, 0); }
		public World getWorld() { return Swiat; }
	}
}
