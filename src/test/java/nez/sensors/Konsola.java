package nez.sensors;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

import serwer.SerwerZastepczy;

// Serwer zastepczy w folderze testu: akcje konsoli jak z README, wyjscie graczy i log pluginu
class Konsola
{
	static final Logger LogPluginu = Logger.getLogger("Minecraft");   // trzymany, by nie zniknal z uchwytem
	final File Folder;
	final SerwerZastepczy Serwer;
	final List<String> Log = new ArrayList<String>();
	private final ByteArrayOutputStream Bufor = new ByteArrayOutputStream();

	Konsola(File Folder, boolean ZPermissionsEx) throws Exception
	{
		this.Folder = Folder;
		// Each Konsola adds its own handler to the shared logger; handlers of earlier instances
		// stay attached and keep filling their own lists.
		LogPluginu.addHandler(new Handler()
		{
			public void publish(LogRecord Wpis) { Log.add(Wpis.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		Serwer = new SerwerZastepczy(Folder, new PrintStream(Bufor, true, "UTF-8"));
		Serwer.Uruchom(ZPermissionsEx);
	}

	/** Wykonuje akcje i zwraca to, co wypisaly. */
	String Wykonaj(String... Akcje)
	{
		// Reset first, so the result holds only the output of these actions.
		Bufor.reset();
		for (String Akcja : Akcje) Serwer.Wykonaj(Akcja);
		return new String(Bufor.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Steve (op) stawia czujnik TYP o nazwie NAZWA w X 64 5, patrzac na poludnie: czujnik patrzy na polnoc, na sciane w X 64 -2. */
	String Czujnik(String Typ, String Nazwa, int X)
	{
		// Afterwards Steve moves to 8 64 0, so for the X values used in tests he stands off the
		// line between the sensor and the wall.
		return Wykonaj("join Steve " + X + " 64 0 0", "op Steve", "set " + X + " 64 -2 1", "cmd Steve /" + Typ + "sensor create " + Nazwa,
				"place Steve " + X + " 64 5 23", "move Steve 8 64 0");
	}

	File Plik(String Nazwa)
	{
		return new File(Folder, "plugins/Sensors/" + Nazwa);
	}

	List<String> Linie(String Nazwa) throws IOException
	{
		return Files.readAllLines(Plik(Nazwa).toPath(), StandardCharsets.UTF_8);
	}

	/** Tekst klucza z polish.yml, jezyka domyslnego. */
	@SuppressWarnings("unchecked")
	static String Tekst(String Klucz)
	{
		// Each call loads polish.yml from the test classpath again.
		return ((Map<String, String>) new Yaml().load(Konsola.class.getClassLoader().getResourceAsStream("polish.yml"))).get(Klucz);
	}

	static void Zapisz(File Plik, String Tresc) throws IOException
	{
		// Files are often written before the plugin has created its folder.
		Plik.getParentFile().mkdirs();
		Files.write(Plik.toPath(), Tresc.getBytes(StandardCharsets.UTF_8));
	}
}
