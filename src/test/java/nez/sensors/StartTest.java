package nez.sensors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Zadania 1 i 2: start pluginu i jezyk
class StartTest
{
	@TempDir
	File Folder;

	@Test
	void StartPluginu() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		for (String Plik : new String[] { "sensors.txt", "sensors_data.txt", "sensors_react_signs.txt", "translations/english.yml", "translations/polish.yml" })
			assertTrue(K.Plik(Plik).isFile(), Plik);
		String Konfiguracja = new String(Files.readAllBytes(K.Plik("config.yml").toPath()), "UTF-8");
		for (String Klucz : new String[] { "Translation", "WorldName", "AmountLimit", "TransparentBlocks", "Block", "MaxRange", "TimeBetweenRace",
				"ActOnOwner", "LogRecordsToShow", "BreakIfFailed", "ModeSensorReact", "SensorReactSpeed", "ModulationTime", "ReactOnLight", "AlarmLighLevel" })
			assertTrue(Konfiguracja.contains(Klucz + ":"), Klucz);
		assertEquals(0, K.Log.size());
	}

	@Test
	void ZlaKonfiguracjaZastapionaDomyslna() throws Exception
	{
		Konsola.Zapisz(new File(Folder, "plugins/Sensors/config.yml"), "Sensor:\n  MaxRange: 0\n");
		Konsola K = new Konsola(Folder, false);
		assertTrue(K.Log.get(0).endsWith(Konsola.Tekst("ErrorConfigFile")));
		assertTrue(K.Linie("config.yml").contains("  MaxRange: 10"));
	}
}
