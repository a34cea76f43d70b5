/*
 * Reacts to Bukkit events so that players can manage sensors through signs and a configured block.
 * When a sensor block is placed while the player has a TrybCzujnik entry, the handlers build a
 * semicolon-separated record and append it to the Czujniki file; breaking that block unregisters
 * it again. Sign text entry checks "[sensor]", "[sensorlog]" and "[sensor react]" signs against
 * ListaCzujniki, and react signs are also appended to the CzujnikReaktory file. Right-clicks
 * toggle a sensor or print its log records, and redstone changes next to a react sign are held at
 * their old current. All data and files are reached through the static plugin field.
 */
package nez.sensors;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerListener implements Listener {
/**
 * Static, yet assigned by every constructor call, so the last listener built sets the plugin that
 * all handlers use.
 */
public static Sensors plugin;
    Logger konsola;

    public PlayerListener(Sensors instance) {
        this.konsola = Logger.getLogger("Minecraft");
        this.plugin = instance;
    }

    /**
     * For a changed redstone block, checks its four horizontal neighbours at the same height and,
     * if one is a matching react sign, keeps the block's current at its old value.
     */
    @EventHandler
    public void RedstoneZmiana ( BlockRedstoneEvent event ) {
        Block Blok = event.getBlock();
        boolean ZnalezionoReagujaca = false;

        for ( byte AddX = -1; AddX <= 1; AddX++ ) {                              //Pryzszukuj wszystkie otaczajace bloki
            for ( byte AddZ = -1; AddZ <= 1; AddZ++ ) {
                // True only when exactly one offset is nonzero: (-1,0), (1,0), (0,-1) and (0,1);
                // the centre and diagonals are skipped.
                if ( (AddX != 0 && AddZ == 0 ) || (AddX == 0 && AddZ != 0)  ) {  //Tylko przednia, tylna, lewa i prawa sciana

                    // Coordinates come from the event block, but the world is the one named by the
                    // WorldName config key.
                    Block BlokRedstone = plugin.getServer().getWorld(plugin.getConfig().getString("WorldName")).getBlockAt(Blok.getX() + AddX, Blok.getY(), Blok.getZ() + AddZ);
                    // The cast below relies on these three type ids having a Sign state.
                    if (BlokRedstone.getTypeId() == 323 || BlokRedstone.getTypeId() == 63 || BlokRedstone.getTypeId() == 68 ) {
                        Sign Tabliczka = (Sign) BlokRedstone.getState();

                        if ( (Tabliczka.getLine(0)).equalsIgnoreCase("[sensor react]") && plugin.WpisIstniejeHashMapa(plugin.ListaCzujniki, Tabliczka.getLine(1) + ";")) {
                            // Setting the new current to the old one cancels the level change for
                            // this event.
                            event.setNewCurrent( event.getOldCurrent() );   //Gdy jest tabliczka z ustawionym czujnikiem sprawdz

                            ZnalezionoReagujaca = true;
                            // This break leaves only the inner loop; the flag checked after it
                            // stops the outer loop, so later sides are not examined.
                            break;    //Wyjdz z 1 petli
                        }

                    }

                }
            }
            if ( ZnalezionoReagujaca ) { break; }                          //Wyjdz z 2 petli
        }
    }

    /**
     * Handles right-clicks on sign blocks, with one branch for control signs, one for log signs
     * and a permission message otherwise.
     */
    @EventHandler
    public void PrawyKlikTabliczka(PlayerInteractEvent event) {
        if ( event.getAction() == Action.RIGHT_CLICK_BLOCK ) {
            Block Blok = event.getClickedBlock();

            if ( Blok.getTypeId() == 323 || Blok.getTypeId() == 63 || Blok.getTypeId() == 68 ) {
                Player Gracz = event.getPlayer();

                Sign Tabliczka = (Sign) Blok.getState();
                // If PluginJest("PermissionsEx") is false, the permission check is skipped and any
                // player passes.
                if ( (Tabliczka.getLine(0)).equalsIgnoreCase("[sensor]") && ( !plugin.PluginJest("PermissionsEx") || Gracz.hasPermission(plugin.Uprawnienia.get("uzycie tabliczki sterujacej")) ) ) {
                    // The fourth line holds the owner name written when the sign was created; the
                    // comparison is case-sensitive.
                    if ( (Tabliczka.getLine(3)).equals( Gracz.getName()) ) {
                        // ListaCzujniki is keyed by "owner.sensorName", e.g. "Steve.door".
                        if ( plugin.ListaCzujniki.get(Gracz.getName() + "." + Tabliczka.getLine(1)) != null ) {
                            if ( plugin.Czujniki.exists() ) {
                                // The state is read from the sign text: a line such as the green "
                                // ON" ends with "ON" and switches to OFF; " OFF", blank or any
                                // other text switches to ON.
                                if ( (Tabliczka.getLine(2)).endsWith("ON") ) {
                                    Tabliczka.setLine( 2, ChatColor.RED + " OFF" );

                                    // Both branches pass the same name, owner and byte 6 to
                                    // KontrolaCzujnik and differ only in "0" versus "1".
                                    plugin.KontrolaCzujnik(Tabliczka.getLine(1), Tabliczka.getLine(3), (byte)6, "0" ); //Wylacz czujnik
                                    Gracz.sendMessage( plugin.PrzedrostekPlugin + plugin.Tlumaczenie("Sensor") + " '" + Tabliczka.getLine(1) + "' " + plugin.Tlumaczenie("HasBeenDisabled") );
                                } else {
                                    Tabliczka.setLine( 2, ChatColor.GREEN + " ON" );

                                    plugin.KontrolaCzujnik(Tabliczka.getLine(1), Tabliczka.getLine(3), (byte)6, "1" ); //Wlacz czujnik
                                    Gracz.sendMessage( plugin.PrzedrostekPlugin + plugin.Tlumaczenie("Sensor") + " '" + Tabliczka.getLine(1) + "' " + plugin.Tlumaczenie("HasBeenEnabled") );
                                }
                                // Without update() the new line text stays in the BlockState copy
                                // and is not written to the sign in the world.
                                Tabliczka.update();
                            } else {
                                Gracz.sendMessage( plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoSensorFile") + " " + plugin.Tlumaczenie("InformAnAdmin") );
                                konsola.info(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("NoSensorFile"));
                            }
                        } else {
                            Gracz.sendMessage( plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("SensorDoesntExist") );
                        }
                    } else {
                        Gracz.sendMessage( plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("OnlyAnOwnerCanManipulate") );
                    }
                } else if ( ((Tabliczka.getLine(0)).equalsIgnoreCase("[sensorlog]")) && (!plugin.PluginJest("PermissionsEx") || Gracz.hasPermission(plugin.Uprawnienia.get("uzycie tabliczki log")) ) ) {
                    // A log sign reads the control sign directly above it, so Blok now points one
                    // block higher.
                    Blok = Gracz.getWorld().getBlockAt(Blok.getX(), Blok.getY() + 1, Blok.getZ());

                    if ( Blok.getTypeId() == 323 || Blok.getTypeId() == 63 || Blok.getTypeId() == 68 ) {
                        Tabliczka = (Sign) Blok.getState();
                        // If the block above is a sign without "[sensor]", nothing happens and no
                        // message is sent.
                        if ((Tabliczka.getLine(0)).equalsIgnoreCase("[sensor]")) {
                            if ( (Tabliczka.getLine(3)).equals( Gracz.getName()) ) {
                                if ( plugin.CzujnikiLog.exists() ) {
                                    String[] Log = plugin.ZaladujPlik(plugin.CzujnikiLog);

                                    short licznik = 0;
                                    Gracz.sendMessage(plugin.PrzedrostekPlugin + plugin.getConfig().getInt("Sensor.LogRecordsToShow") + " " + plugin.Tlumaczenie("LastRecords"));

                                    // Walks the log lines from the last to the first so the most
                                    // recent matching records are shown first.
                                    for ( int i = (Log.length - 1); i >= 0; i-- ) {                 //Choc sa licze wpisy od konca
                                        if ( Log[i].contains( ";" + Gracz.getName() + ";" + Tabliczka.getLine(1) ) ) {
                                            // Fields 0, 2 and 3 are printed, so every matching
                                            // line needs at least four fields.
                                            String[] BiezacyLog = Log[i].split(";");

                                            Gracz.sendMessage(ChatColor.DARK_AQUA + "[" +  BiezacyLog[0] + "] " + ChatColor.WHITE + plugin.Tlumaczenie("Sensor") + " '" + BiezacyLog[2] + "' " + plugin.Tlumaczenie("PlayerDetectSuffix") + " " + BiezacyLog[3]);

                                            licznik++;
                                        }
                                        // Example: with LogRecordsToShow set to 5, the loop stops
                                        // after the fifth matching line, even if older ones exist.
                                        if ( licznik == plugin.getConfig().getInt("Sensor.LogRecordsToShow") ) { break; }
                                    }
                                } else {
                                    konsola.info(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("FileDoesntExist"));
                                    Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoReactTablesFile") + " " + plugin.Tlumaczenie("InformAnAdmin"));
                                }
                            } else {
                                Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("OnlyAnOwnerCanReadLog"));
                            }
                        }
                    } else {
                        Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoControlTableAbove") );
                    }
                } else if (!Gracz.hasPermission(plugin.Uprawnienia.get("uzycie tabliczki sterujacej")) || !Gracz.hasPermission(plugin.Uprawnienia.get("uzycie tabliczki log"))) {
                    Gracz.sendMessage( plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoPermissionToDoThat") );
                }
            }
        }
    }

    /**
     * Checks text on a newly written sign, fills in generated lines for valid tags, and may break
     * the sign if it could not be set up.
     */
    @EventHandler
    public void ZmianaTekstuTabliczka (  SignChangeEvent event ) {
        Player Gracz = event.getPlayer();
        boolean Sukces = false;

        /*
         * Create control sign
         */
        if ( (event.getLine(0)).equalsIgnoreCase("[sensor]") && ( !plugin.PluginJest("PermissionsEx") || Gracz.hasPermission(plugin.Uprawnienia.get("tabliczka sterujaca")) ) ) {
            if ( (event.getLine(1)).length() > 0 ) {
                // The first lookup passes "name;" to ask about the name for any owner, the second
                // asks about this player's key; an unknown name gets NoSuchASensorName, while a
                // name only others own gets OnlyAnOwnerCanManipulate.
                if ( plugin.WpisIstniejeHashMapa(plugin.ListaCzujniki,  event.getLine(1) + ";") ) {
                    if ( plugin.ListaCzujniki.get(Gracz.getName() + "." + event.getLine(1)) != null ) {
                        if ( plugin.CzujnikWlaczony(event.getLine(1), Gracz.getName()) ) {
                            // The third line shows the sensor's current state and the fourth
                            // records the creator, which the click handler later compares with the
                            // clicking player.
                            event.setLine(2, ChatColor.GREEN + "ON");
                        } else {
                            event.setLine(2, ChatColor.RED + "OFF");
                        }
                        event.setLine(3, Gracz.getName());

                        Sukces = true;
                        Gracz.sendMessage(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("ControlSignCreated"));
                    } else {
                        Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("OnlyAnOwnerCanManipulate"));
                    }
                } else {
                    Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoSuchASensorName"));
                }
            } else {
                Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("InvalidUsageNoName"));
            }
        /*
         * Create log sign
         */
        } else if ( (event.getLine(0)).equalsIgnoreCase("[sensorlog]") && (!plugin.PluginJest("PermissionsEx") || Gracz.hasPermission(plugin.Uprawnienia.get("tabliczka log")) ) ) {
            // Only the fragment ";playerName" is passed; no sensor name from the sign is checked
            // for a log sign.
            if ( plugin.WpisIstniejeHashMapa(plugin.ListaCzujniki, ";" + Gracz.getName()) ) {
                Gracz.sendMessage(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("LogSignCreated"));

                Sukces = true;
            } else {
                Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("OnlyAnOwnerPutALogSign"));
            }
        /*
         * Create react table
         */
        } else if ( (event.getLine(0)).equalsIgnoreCase("[sensor react]") && ( !plugin.PluginJest("PermissionsEx") || Gracz.hasPermission(plugin.Uprawnienia.get("tabliczka reagujaca")) ) ) {
            if ( (event.getLine(1)).length() > 0 ) {
                if ( plugin.WpisIstniejeHashMapa(plugin.ListaCzujniki, event.getLine(1) + ";") ) {
                    if ( plugin.ListaCzujniki.get(Gracz.getName() + "." + event.getLine(1)) != null ) {
                        Block Blok = event.getBlock();
                        // The configured mode is the default; a numeric third line from 0 to 2
                        // overrides it. Example: "1" gives mode 1, while "7" or "abc" keep the
                        // default.
                        int Mode = plugin.getConfig().getInt("Sensor.Sign.ModeSensorReact");            //Standard mode output
                        String Linia2 = event.getLine(2);

                        if ( Linia2.length() > 0 ) {                                                    //Mode input from player. Given?
                            if (plugin.JestLiczba(Linia2)) {                                            //A number?
                                if (Integer.parseInt(Linia2) >= 0 && Integer.parseInt(Linia2) <= 2) {   //Correct change
                                    Mode = Integer.parseInt(Linia2);
                                }
                            }
                        }
                        // The third line is rewritten with the mode actually used.
                        event.setLine(2, Mode + "");

                        // Record format is name;x;y;z;owner;mode, e.g. "gate;10;64;-3;Steve;1".
                        String Wpis = event.getLine(1) + ";" + Blok.getX() + ";" + Blok.getY() + ";" + Blok.getZ() + ";" + Gracz.getName() + ";" + Mode;
                        if ( !plugin.WpisIstniejeHashMapa(plugin.ListaTabReagujace, Wpis) ) {
                            plugin.DopiszDoPliku(plugin.CzujnikReaktory, Wpis);
                        }

                        Sukces = true;
                        Gracz.sendMessage(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("ReactSignCreated"));
                    } else {
                        Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("OnlyAnOwnerPutAReactSign"));
                    }
                } else {
                    Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoSuchASensorName"));
                }
            } else {
                Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("InvalidUsageNoName"));
            }
        } else if ( !Gracz.hasPermission(plugin.Uprawnienia.get("tabliczka log")) || !Gracz.hasPermission(plugin.Uprawnienia.get("tabliczka reagujaca")) || !Gracz.hasPermission(plugin.Uprawnienia.get("tabliczka sterujaca")) ) {
            Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("NoPermissionToDoThat"));
        }

        // After lowercasing, the pattern matches only "[sensor]", "[sensorlog]" and "[sensor
        // react]", so only such signs that failed validation or permission are broken and dropped.
        if ( plugin.getConfig().getBoolean("Sensor.Sign.BreakIfFailed") && !Sukces && (event.getLine(0)).toLowerCase().matches("\\[sensor(log| react)?\\]") ) {
            event.getBlock().breakNaturally();
        }
    }

    /**
     * Registers a placed block of the configured Sensor.Block type, but only while the player has
     * a non-null TrybCzujnik entry.
     */
    @EventHandler
    public void PolozonoSensor ( BlockPlaceEvent event ) {
        Player Gracz = event.getPlayer();
        Block Blok = event.getBlock();

        if( Blok.getTypeId() == plugin.getConfig().getInt("Sensor.Block") && plugin.TrybCzujnik.get(Gracz.getName()) != null ) {
            int x = Blok.getX();
            int y = Blok.getY();
            int z = Blok.getZ();
            // The player's OkreslKierunek result passed through OdwrocKierunek becomes the
            // direction stored in the record.
            String Kierunek = plugin.OdwrocKierunek( plugin.OkreslKierunek( Gracz ) );

            //Only the four cardinal directions are accepted
            if ( Kierunek.equalsIgnoreCase("n") || Kierunek.equalsIgnoreCase("s") || Kierunek.equalsIgnoreCase("w") || Kierunek.equalsIgnoreCase("e") ) {
                // The TrybCzujnik value is split as "name;type", e.g. "door;Move" gives name
                // "door" and type "Move".
                String Typ = (plugin.TrybCzujnik.get(Gracz.getName())).split(";")[1];
                // Example result after the suffixes below:
                // "door;10;64;-3;n;Steve;1;Move;l;noinform".
                String Wpis = (plugin.TrybCzujnik.get(Gracz.getName())).split(";")[0] + ";" + x + ";" + y + ";" + z + ";" + Kierunek + ";" + Gracz.getName() + ";1;" + Typ; // ";1;[Typ]     ; 1=ON(standard), Type"

                // The light or darkness flag is appended for every sensor type, not only Light.
                if ( plugin.getConfig().getBoolean("LightSensor.ReactOnLight") ) { //Reacts on Light (true) or Darkness (false)
                    Wpis = Wpis + ";l";
                } else {
                    Wpis = Wpis + ";d";
                }

                // Move sensors use the generic Sensor.InformOwner key; any type not listed gets
                // ";noinform".
                if ( (Typ.equalsIgnoreCase("Block")     && plugin.getConfig().getBoolean("BlockSensor.InformOwner") )
                  || (Typ.equalsIgnoreCase("Fire")      && plugin.getConfig().getBoolean("FireSensor.InformOwner")  )
                  || (Typ.equalsIgnoreCase("Light")     && plugin.getConfig().getBoolean("LightSensor.InformOwner") )
                  || (Typ.equalsIgnoreCase("Move")      && plugin.getConfig().getBoolean("Sensor.InformOwner") )
                ) {
                    Wpis = Wpis + ";inform";
                } else {
                    Wpis = Wpis + ";noinform";
                }

                // On failure the placement is cancelled and TrybCzujnik is left as it was, so the
                // player can place again.
                if ( plugin.CzujnikOK(Wpis) ) {
                    if (!plugin.WpisIstniejeHashMapa(plugin.ListaCzujniki, Wpis)) {
                        plugin.DopiszDoPliku(plugin.Czujniki, Wpis);
                    }
                    Gracz.sendMessage(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("SensorPlaced"));
                    // Storing null keeps the key, but the get() != null check above treats it as
                    // no active mode.
                    plugin.TrybCzujnik.put(Gracz.getName(), null);
                } else {
                    Gracz.sendMessage(plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("RequiredBlockInFrontOfSensorPrefix"));
                    Gracz.sendMessage(ChatColor.DARK_RED + "max " + plugin.getConfig().getInt("Sensor.MaxRange") + " " + plugin.Tlumaczenie("RequiredBlockInFrontOfSensorSuffix"));
                    event.setCancelled(true);
                }
            } else {
                // A direction outside n, s, w and e cancels the placement and leaves the player's
                // mode set.
                event.setCancelled(true);
                Gracz.sendMessage( plugin.PrzedrostekPlugin + ChatColor.DARK_RED + plugin.Tlumaczenie("InvalidPlayerDirection") );
            }
        }
    }

    /**
     * Unregisters a sensor block or a react sign when broken; control and log signs are removed
     * without touching any file.
     */
    @EventHandler
    public void ZniszczonoBlok ( BlockBreakEvent event ) {
        Player Gracz = event.getPlayer(); //Only for messages
        Block Blok = event.getBlock();
        int x = Blok.getX(); int y = Blok.getY(); int z = Blok.getZ();

        // The fragment ";x;y;z;" is built from the broken block, e.g. ";10;64;-3;".
        if ( Blok.getTypeId() == plugin.getConfig().getInt("Sensor.Block") && plugin.WpisIstniejeHashMapa(plugin.ListaCzujniki, ";" + x + ";" + y + ";" + z + ";") ) {
            plugin.Wyrejestruj(plugin.Czujniki, x, y, z );
            Gracz.sendMessage(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("SensorUnregistered"));
        } else if ( Blok.getTypeId() == 323 || Blok.getTypeId() == 63 || Blok.getTypeId() == 68 ) {
            Sign Tabliczka = (Sign) Blok.getState();
            if ( (Tabliczka.getLine(0)).equalsIgnoreCase("[sensor react]") ) {
                plugin.Wyrejestruj(plugin.CzujnikReaktory, x, y, z );
                Gracz.sendMessage(plugin.PrzedrostekPlugin + plugin.Tlumaczenie("ReactSignUnregistered"));
            }
        }
    }
}
