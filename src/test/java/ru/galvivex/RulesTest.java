/*
 * Covers the refusals and edge cases behind FeaturesTest, through the same console commands.
 * Several tests prepare state before the first run: some write data.yml directly so the plugin
 * loads a joiner or a spent grant limit at enable, others patch a bundled file to switch a feature
 * off. Where a test calls run more than once, the server started by the first call keeps its
 * state. Later calls therefore see earlier joins, permissions, cooldowns and balances.
 */
package ru.galvivex;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

// The rules and error paths the features rest on.
class RulesTest extends ServerTest {

    @Test
    void checkRefusesWithoutPermissionArgumentOrOnlineTarget() throws Exception {
        // Steve is offline too, yet the permission refusal is what Alex gets, so permission is
        // checked before the target.
        has(run("join Alex", "as Alex check Steve"), "[Alex] §cУ вас нет прав!");
        // The console needs no permission; with no name it gets the usage line.
        has(run("check"), "[CONSOLE] §eИспользование: §f/check <игрок>");
        has(run("check Nobody"), "[CONSOLE] §cИгрок не в сети!");
    }

    @Test
    void joinerCommandRefusesBadInput() throws Exception {
        // joiner alone prints the combined usage of both subcommands.
        has(run("join Steve", "joiner"), "§eИспользование: §f/joiner set <игрок> <джойнер> §eили §f/joiner remove <игрок>");
        // The trailing newline pins the set usage as the whole line; otherwise the start of the
        // combined usage would also match.
        has(run("joiner set Steve"), "[CONSOLE] §eИспользование: §f/joiner set <игрок> <джойнер>\n");
        has(run("joiner remove"), "[CONSOLE] §eИспользование: §f/joiner remove <игрок>");
        // king is not a configured joiner, although Steve is online.
        has(run("joiner set Steve king"), "§cДжойнер §eking§c не найден!");
        has(run("joiner set Nobody vip"), "§cИгрок §eNobody§c не в сети!");
        has(run("joiner remove Nobody"), "§cИгрок §eNobody§c не в сети!");
        // No joiner has been set in this fresh folder, so removal is refused.
        has(run("joiner remove Steve"), "§cУ игрока §eSteve§c нет джойнера!");
        // Setting the same joiner again first reports that the previous one was removed.
        has(run("joiner set Steve vip", "joiner set Steve vip"), "§eУ игрока §fSteve§e снят прежний джойнер");
    }

    @Test
    void joinMessageNeedsThePermissionAndIsLoadedFromData() throws Exception {
        // data.yml is written before run starts the server, so Steve's joiner must be read from
        // the file at enable.
        Files.createDirectories(dataFile("data.yml").getParent());
        Files.writeString(dataFile("data.yml"), "joiners:\n  Steve: vip\n");
        // Without galvivex.joiner.vip the stored joiner is ignored and the server's default join
        // message stays.
        has(run("join Steve"), "[join] §eSteve joined the game");
        // With the permission the joiner message replaces it; with no LuckPerms prefix or suffix,
        // the name stands alone before the space.
        has(run("perm Steve galvivex.joiner.vip", "join Steve"), "[join] §7[§a+§7] Steve §aзашёл на сервер");
    }

    @Test
    void grantChecksTargetGroupPermissionLimitAndLevels() throws Exception {
        Files.createDirectories(dataFile("data.yml").getParent());
        // Spent starts with 0 grants left.
        Files.writeString(dataFile("data.yml"), "limits:\n  Spent: 0\n");
        // Steve has galvivex.grant but no group permission. His list says he can give nothing, and
        // each bad grant hits its own refusal: an offline target, himself, the unknown king, and
        // vip without galvivex.grant.vip. Spent has both permissions but is stopped by the limit.
        String out = run("join Steve", "join Alex", "join Spent", "perm Steve galvivex.grant", "perm Spent galvivex.grant",
                "perm Spent galvivex.grant.vip", "as Steve grant list", "as Steve grant Nobody vip", "as Steve grant Steve vip",
                "as Steve grant Alex king", "as Steve grant Alex vip", "as Spent grant Alex vip");
        has(out, "[Steve] §cВы не можете выдавать привилегии.", "[Steve] §cИгрок не в сети!", "[Steve] §cНельзя выдать привилегию самому себе!",
                "[Steve] §cТакой привилегии нет!", "[Steve] §cВы не можете выдавать эту привилегию!", "[Spent] §cВы исчерпали лимит выдач!");
        // Three grants bring three results, so prem must also name premium. One of prem and
        // premium sets it and the other finds Alex already has it; vip is then refused as lower.
        out = run("perm Steve galvivex.grant.vip", "perm Steve galvivex.grant.premium", "as Steve grant Alex prem",
                "as Steve grant Alex premium", "as Steve grant Alex vip");
        has(out, "[luckperms] Alex parent set premium", "[Steve] §cУ игрока уже есть эта привилегия!", "[Steve] §cУ игрока привилегия выше!");
        // bypass lifts both the spent limit and the level rule: Alex holds premium, yet vip is
        // set.
        has(run("perm Spent galvivex.grant.bypass", "as Spent grant Alex vip"), "[luckperms] Alex parent set vip");
    }

    @Test
    void grantFindsAGroupByItsKeyInAnyCaseWithoutAliasesOrPrefix() throws Exception {
        // Adds a group helper that has only level 1 and no other keys.
        bundled("grant.yml", "commands:", "  helper:\n    level: 1\ncommands:");
        // Alex is reset to default before the VIP grant so the helper group plays no part in the
        // level check. VIP in capitals still finds vip.
        String out = run("join Steve", "join Alex", "perm Steve galvivex.grant", "perm Steve galvivex.grant.vip", "perm Steve galvivex.grant.helper",
                "as Steve grant list", "as Steve grant Alex helper", "lp user Alex parent set default", "as Steve grant Alex VIP");
        // With no display text, the list line and the grant message both end in a space, which the
        // \n pins.
        has(out, "[Steve] §e2. §fhelper \n", "[luckperms] Alex parent set helper", "[Alex] §eSteve §aвыдал игроку §eAlex §aпривилегию \n",
                "[luckperms] Alex parent set vip");
        // A group lacking keys must not produce errors when listed or granted.
        lacks(out, "[error]");
    }

    @Test
    void pointsWaitForTheCooldownAndNeedAKiller() throws Exception {
        // The second kill of Victim falls inside the cooldown and gets the wait message; the
        // cooldown is per victim, so Other still pays.
        String out = run("join Killer", "join Victim", "join Other", "kill Killer Victim", "kill Killer Victim", "kill Killer Other");
        // The wait message is matched only up to §e because the remaining time varies.
        has(out, "[Killer] §cЗа этого игрока поинты будут через §e", "[Killer] §aВы получили §e5 §aпоинтов за убийство §eOther");
        // Killer dying to a zombie has no player killer and must neither fail nor pay; 10 is the
        // two paid kills of 5 each.
        out = run("kill zombie Killer", "as Killer points");
        lacks(out, "[error]", "[Killer] §aВы получили");
        has(out, "[Killer] §aУ вас §e10 §aпоинтов");
    }

    @Test
    void regionsRunOnceOnEntryAndOnlyWhenConfigured() throws Exception {
        // Alex starts outside both boxes; this output is not checked.
        run("join Alex", "region spawn world -10 0 -10 10 100 10", "region arena world 50 0 50 60 100 60", "tp Alex world 100 64 100");
        has(run("tp Alex world 5 64 5"), "[dispatched] heal Alex");
        // Moving within spawn is not a new entry. Entering arena, which has nothing configured,
        // produces no command or message.
        lacks(run("tp Alex world 6 64 6", "tp Alex world 55 64 55"), "[dispatched]", "[Alex]");
    }

    @Test
    void flightStaysInOtherWorldsAndWhenNotDisabled() throws Exception {
        // With disable set to false, allowed flight is left on everywhere.
        bundled("config.yml", "  disable: true", "  disable: false");
        has(run("join Alex", "fly Alex"), "[fly] Alex flies, flight allowed: true");
        // The nether toggle is still cancelled with its message, but allowed flight stays true.
        has(run("tp Alex world_nether 0 64 0", "fly Alex"), "[Alex] §cПолёт в этом мире запрещён!", "[fly] Alex does not fly, flight allowed: true");
    }

    @Test
    void hoppersAndPistonsWorkWhenNotDisabled() throws Exception {
        // With both switches off, a move into a hopper goes through and the piston extends.
        bundled("config.yml", "disable-hoppers: true\ndisable-pistons: true", "disable-hoppers: false\ndisable-pistons: false");
        has(run("item CHEST HOPPER", "piston"), "[item] CHEST -> HOPPER: moved", "[piston] extended");
    }

    @Test
    void placeholderApiSwitchedOffLeavesThePlaceholder() throws Exception {
        // With placeholderapi off, %player_name% stays literal in the free message.
        bundled("config.yml", "placeholderapi: true", "placeholderapi: false");
        has(run("join Steve", "perm Steve galvivex.free", "as Steve free"), "[Steve] §aВы получили бесплатную привилегию, §e%player_name%§a!");
    }
}
