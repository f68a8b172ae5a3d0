/*
 * Checks each plugin feature end to end through ServerTest. Every test gets a fresh temporary
 * folder and server and feeds console lines such as join, perm, as, tp and kill. It then searches
 * the collected output for the exact chat, dispatch and event lines the plugin should produce.
 * Some tests also read data.yml afterwards to see what was saved, or patch a bundled config before
 * the server starts.
 */
package ru.galvivex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

// One test for each feature of the plugin, driven through the stand-in server's console.
class FeaturesTest extends ServerTest {

    @Test
    void enableCopiesTheConfigsAndCreatesData() throws Exception {
        // start returns the lines printed while enabling, joined here so has can search them as
        // one text.
        String out = String.join("\n", start());
        // A first start on an empty folder reports that config.yml and grant.yml were not found
        // and are being created, then that the plugin is enabled.
        has(out, "Файл config.yml не найден, создаю новый", "Файл grant.yml не найден, создаю новый", "[enabled] Galvivex");
        // The copied grant.yml must match the bundled resource text exactly.
        assertEquals(Files.readString(Path.of("src/main/resources/grant.yml")), Files.readString(dataFile("grant.yml")));
        // data.yml is created on enable too, before any command runs.
        assertTrue(Files.exists(dataFile("config.yml")) && Files.exists(dataFile("data.yml")));
    }

    @Test
    void checkSummonsAPlayer() throws Exception {
        // Steve must be online and Alex must hold galvivex.check, or RulesTest's refusals apply
        // instead.
        String out = run("join Alex", "join Steve", "perm Alex galvivex.check", "as Alex check Steve");
        // The target gets two lines, the summons and a warning not to leave, and the caller gets a
        // confirmation.
        has(out, "[Steve] §cВас вызвал на проверку §eAlex§c!", "[Steve] §cНе выходите с сервера, иначе получите бан.",
                "[Alex] §aИгрок §eSteve §aвызван на проверку.");
    }

    @Test
    void freeRunsTheConfiguredCommandsAndMessages() throws Exception {
        String out = run("join Steve", "perm Steve galvivex.free", "as Steve free");
        // The configured command is dispatched with the player's name filled in, here lp user
        // Steve parent add free.
        has(out, "[dispatched] lp user Steve parent add free", "[Steve] §aВы получили бесплатную привилегию");
    }

    @Test
    void joinerIsSetAndRemovedInData() throws Exception {
        // The key is lower-cased when stored: the confirmation shows VIP as typed, but data.yml
        // holds Steve: vip.
        has(run("join Steve", "joiner set Steve VIP"), "[CONSOLE] §aИгроку §fSteve§a установлен джойнер §fVIP");
        has(Files.readString(dataFile("data.yml")), "Steve: vip");
        has(run("joiner remove Steve"), "[CONSOLE] §aДжойнер снят с игрока §fSteve");
        // Removing deletes Steve's entry entirely, so his name no longer appears anywhere in
        // data.yml.
        lacks(Files.readString(dataFile("data.yml")), "Steve");
    }

    @Test
    void joinerGreetsWithTheLuckPermsPrefixAndSuffix() throws Exception {
        // The first join puts Steve online, which joiner set requires, so only the second join
        // uses the joiner message.
        String out = run("perm Steve galvivex.joiner.vip", "lp user Steve meta setprefix &c[Admin]&f", "lp user Steve meta setsuffix &7*",
                "join Steve", "joiner set Steve vip", "join Steve");
        // Prefix, name and suffix are joined with & codes turned into §: &c[Admin]&f + Steve + &7*
        // gives §c[Admin]§fSteve§7*.
        has(out, "[join] §7[§a+§7] §c[Admin]§fSteve§7* §aзашёл на сервер");
    }

    @Test
    void grantGivesAGroupWithinTheLimit() throws Exception {
        // grant alone prints help, grant list numbers the groups Steve may give, and
        // galvivex.grant.vip is what lets him give vip to Alex.
        String out = run("join Steve", "join Alex", "perm Steve galvivex.grant", "perm Steve galvivex.grant.vip",
                "as Steve grant", "as Steve grant list", "as Steve grant Alex vip");
        has(out, "[Steve] §e/grant list §7- привилегии", "[Steve] §aВы можете выдать:", "[Steve] §e1. §fvip §a[VIP]",
                "[luckperms] Alex parent set vip", "[Alex] §eSteve §aвыдал игроку §eAlex §aпривилегию §a[VIP]",
                "[CONSOLE] §eSteve §aвыдал игроку §eAlex");
        // One grant leaves Steve: 2 in data.yml; RulesTest shows a stored 0 blocks grants, so the
        // number counts grants left.
        has(Files.readString(dataFile("data.yml")), "Steve: 2");
    }

    @Test
    void killsEarnPointsShownByThePointsCommand() throws Exception {
        // The balance starts at 0, one kill of Prey pays 5, and the second points call reads 5.
        String out = run("join Hunter", "join Prey", "as Hunter points", "kill Hunter Prey", "as Hunter points");
        has(out, "[Hunter] §aУ вас §e0 §aпоинтов", "[Hunter] §aВы получили §e5 §aпоинтов за убийство §ePrey",
                "[Hunter] §aУ вас §e5 §aпоинтов");
    }

    @Test
    void enteringAConfiguredRegionRunsItsCommandsAndMessage() throws Exception {
        // The first teleport to 100,64,100 is outside the spawn box, which spans -10..10 on x and
        // z and 0..100 on y. That makes the move to 5,64,5 an entry.
        String out = run("join Alex", "region spawn world -10 0 -10 10 100 10", "tp Alex world 100 64 100", "tp Alex world 5 64 5");
        has(out, "[dispatched] heal Alex", "[Alex] §aВы на спавне!");
    }

    @Test
    void flightIsBannedInConfiguredWorlds() throws Exception {
        // world_nether is a no-flight world: the toggle is refused with a message and allowed
        // flight is turned off.
        String out = run("join Alex", "tp Alex world_nether 0 64 0", "fly Alex");
        has(out, "[Alex] §cПолёт в этом мире запрещён!", "[fly] Alex does not fly, flight allowed: false");
    }

    @Test
    void hoppersAndPistonsAreStopped() throws Exception {
        // Only moves whose destination is a hopper are cancelled: CHEST into HOPPER stops, HOPPER
        // into CHEST still moves.
        has(run("item CHEST HOPPER", "piston", "item HOPPER CHEST"), "[item] CHEST -> HOPPER: cancelled", "[piston] cancelled",
                "[item] HOPPER -> CHEST: moved");
    }

    @Test
    void placeholdersAreFilledForPlayersAndTheConsole() throws Exception {
        // The check confirmation is patched to start with %player_name%, which the sender fills:
        // Alex for a player, CONSOLE for the console.
        bundled("config.yml", "&aИгрок &e%player% &aвызван", "&f%player_name%: &aИгрок &e%player% &aвызван");
        String out = run("join Alex", "join Steve", "perm Alex galvivex.check", "as Alex check Steve", "check Steve");
        has(out, "[Alex] §fAlex: §aИгрок", "[CONSOLE] §fCONSOLE: §aИгрок");
    }
}
