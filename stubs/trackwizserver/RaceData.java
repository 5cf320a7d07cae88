// Stands in for the racing data behind the app's backend (the MobileApp API): the tracks, races,
// horses, results and expert tip sheets of data.json, laid out around the time the server starts.
package trackwizserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Race days are given in data.json as day offsets (-1 yesterday, 0 today, 1 tomorrow) and post
 * times as minute offsets from the server's start, so today always has races both run and to come.
 * Status, results and live odds follow the clock.
 */
final class RaceData
{
    static final long MINUTE = 60000L;
    static final long DAY = 1440L * MINUTE;
    /** .NET ticks at the Unix epoch, as the app's getNetTicks adds them. */
    static final long TICKS_AT_EPOCH = 621355968000000000L;
    /** A race is in progress for 2 minutes after post, then waits for results until 4 minutes. */
    static final long RUNNING = 2 * MINUTE;
    static final long OFFICIAL = 4 * MINUTE;

    static final int UNSTARTED = 1;
    static final int IN_PROGRESS = 2;
    static final int FINISHED = 3;
    static final int RESULTS_PENDING = 5;

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] LADDER = {"1/5", "2/5", "1/2", "3/5", "4/5", "1/1", "6/5", "7/5", "3/2", "8/5", "9/5",
            "2/1", "5/2", "3/1", "7/2", "4/1", "9/2", "5/1", "6/1", "7/1", "8/1", "9/1", "10/1", "12/1", "15/1", "20/1",
            "30/1", "50/1", "99/1"};
    /** Saddle cloth and number colours by program number 1 to 10. */
    private static final String[][] CLOTHS = {{"#E4002B", "#FFFFFF"}, {"#FFFFFF", "#000000"}, {"#0057B8", "#FFFFFF"},
            {"#FFD100", "#000000"}, {"#00843D", "#FFFFFF"}, {"#000000", "#FFD100"}, {"#FF6A13", "#000000"},
            {"#F7A6C0", "#000000"}, {"#40C1AC", "#000000"}, {"#6D2077", "#FFFFFF"}};

    static class Data
    {
        JsonArray Settings;
        JsonObject Lookups;
        List<Person> Jockeys;
        List<Person> Trainers;
        List<String> Owners;
        List<Track> Tracks;
        List<JsonObject> Providers;
        List<Sheet> TipSheets;
        List<JsonObject> Promotions;
        Chat Chat;
    }

    static class Person
    {
        String Name;
        int WinPct;
    }

    static class Track
    {
        int TrackId;
        String Name, Abbreviation, City, State, Country;
        double Latitude, Longitude;
        boolean OnFire;
        int ExactaBetAmount, TrifectaBetAmount, SuperfectaBetAmount;
        List<Day> Days;
    }

    static class Day
    {
        int Day, FirstPost, Spacing, TrackPromo;
        List<Race> Races;
        transient Track track;
        transient List<Sheet> sheets = new ArrayList<>();
    }

    static class Race
    {
        int RaceType, DistanceType, TrackType, Purse, ClaimingPrice, Temperature;
        String WeatherIcon;
        List<Entry> Horses;
        Result Result;
        transient Day day;
        transient int id, number;
        transient long post;
        transient List<Wager> wagers = new ArrayList<>();
    }

    static class Entry
    {
        String Name, ML, Program;
        int Jockey, Trainer, Rating;
        /** A first-time starter: no past races and no rest days. */
        boolean Scratched, FirstStart;
        transient Race race;
        transient int id, pp;
        /** Stable per-horse number for the figures derived from it. */
        transient int seed;
    }

    static class Result
    {
        List<Integer> Order;
        List<Double> Win, Place, Show;
        Map<String, Double> Exotics;
    }

    static class Sheet
    {
        int ProviderId, TrackId, Day;
        String Name;
        List<Wager> Wagers;
        transient int id;
        transient Day day;
    }

    static class Wager
    {
        int BetType;
        List<Integer> Races;
        List<List<Integer>> Horses;
        boolean Boxed, Free;
        String Note;
        transient int id;
        transient Sheet sheet;
        transient List<Race> legs = new ArrayList<>();
    }

    static class Chat
    {
        List<JsonObject> Users;
        List<ChatSeed> Messages;
        List<List<Integer>> Likes;
    }

    static class ChatSeed
    {
        int User, Minutes, TrackTarget;
        String Text;
    }

    final Data data;
    final ZoneId zone = ZoneId.systemDefault();
    /** The start time, on a whole minute: every post time is a whole number of minutes from it. */
    final long anchor;
    /** The racing day at the start; as in the app, a day runs until 04:00 of the next. */
    final LocalDate today;
    final Map<Integer, Track> tracks = new LinkedHashMap<>();
    final Map<Integer, Race> races = new LinkedHashMap<>();
    final Map<Integer, Entry> entries = new LinkedHashMap<>();
    final Map<Integer, Sheet> sheets = new LinkedHashMap<>();
    final Map<Integer, JsonObject> providers = new LinkedHashMap<>();

    RaceData(long now)
    {
        anchor = now - now % MINUTE;
        today = Instant.ofEpochMilli(anchor - 4 * 60 * MINUTE).atZone(zone).toLocalDate();
        try (Reader reader = new InputStreamReader(RaceData.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8))
        {
            data = new Gson().fromJson(reader, Data.class);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("data.json could not be read", e);
        }
        for (Track track : data.Tracks)
        {
            tracks.put(track.TrackId, track);
            for (Day day : track.Days)
            {
                day.track = track;
                for (int i = 0; i < day.Races.size(); i++)
                {
                    Race race = day.Races.get(i);
                    race.day = day;
                    race.number = i + 1;
                    race.id = track.TrackId * 100 + (day.Day + 2) * 10 + race.number;
                    race.post = anchor + day.Day * DAY + (day.FirstPost + i * day.Spacing) * MINUTE;
                    races.put(race.id, race);
                    for (int p = 0; p < race.Horses.size(); p++)
                    {
                        Entry entry = race.Horses.get(p);
                        entry.race = race;
                        entry.pp = p + 1;
                        entry.id = race.id * 100 + entry.pp;
                        entry.seed = Math.abs(entry.Name.hashCode());
                        if (entry.Program == null)
                        {
                            entry.Program = String.valueOf(entry.pp);
                        }
                        entries.put(entry.id, entry);
                    }
                }
            }
        }
        for (JsonObject provider : data.Providers)
        {
            providers.put(provider.get("Id").getAsInt(), provider);
        }
        for (Sheet sheet : data.TipSheets)
        {
            sheet.day = day(sheet.TrackId, sheet.Day);
            sheet.id = sheet.ProviderId * 1000 + sheet.TrackId * 10 + sheet.Day + 1;
            sheet.day.sheets.add(sheet);
            sheets.put(sheet.id, sheet);
            for (int i = 0; i < sheet.Wagers.size(); i++)
            {
                Wager wager = sheet.Wagers.get(i);
                wager.sheet = sheet;
                wager.id = sheet.id * 100 + i + 1;
                for (int number : wager.Races)
                {
                    wager.legs.add(sheet.day.Races.get(number - 1));
                }
                wager.legs.get(0).wagers.add(wager);
            }
        }
    }

    Day day(int trackId, int offset)
    {
        Track track = tracks.get(trackId);
        if (track != null)
        {
            for (Day day : track.Days)
            {
                if (day.Day == offset)
                {
                    return day;
                }
            }
        }
        return null;
    }

    List<Day> days(int offset)
    {
        List<Day> result = new ArrayList<>();
        for (Track track : tracks.values())
        {
            Day day = day(track.TrackId, offset);
            if (day != null)
            {
                result.add(day);
            }
        }
        return result;
    }

    /** Races of that day at every track, in post order. */
    List<Race> racesOn(int offset)
    {
        List<Race> result = new ArrayList<>();
        for (Day day : days(offset))
        {
            result.addAll(day.Races);
        }
        result.sort(Comparator.comparingLong(r -> r.post));
        return result;
    }

    /**
     * The racing day an app-sent TimeStampUtc (.NET ticks) means, as an offset from today. The app
     * sends a race's post time, a local midnight (a date of the track navs), 12:00 local of the
     * racing day, the current time (or a day before it), or a ticket's date at UTC midnight.
     */
    int dayOf(long ticks)
    {
        if (ticks == 0)
        {
            return 0;
        }
        long millis = (ticks - TICKS_AT_EPOCH) / 10000;
        for (Race race : races.values())
        {
            if (race.post == millis)
            {
                return race.day.Day;
            }
        }
        ZonedDateTime local = Instant.ofEpochMilli(millis).atZone(zone);
        LocalDate date;
        if (local.toLocalTime().equals(LocalTime.MIDNIGHT))
        {
            date = local.toLocalDate();
        }
        else if (millis % DAY == 0)
        {
            date = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate();
        }
        else
        {
            date = Instant.ofEpochMilli(millis - 4 * 60 * MINUTE).atZone(zone).toLocalDate();
        }
        return (int) ChronoUnit.DAYS.between(today, date);
    }

    static String utc(long millis)
    {
        return STAMP.format(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC));
    }

    /** A racing day as the app reads dates without a zone: device-local midnight. */
    String localDate(int offset)
    {
        return today.plusDays(offset) + "T00:00:00";
    }

    static int status(Race race, long now)
    {
        if (now < race.post)
        {
            return UNSTARTED;
        }
        if (now < race.post + RUNNING)
        {
            return IN_PROGRESS;
        }
        return now < race.post + OFFICIAL ? RESULTS_PENDING : FINISHED;
    }

    static boolean finished(Race race, long now)
    {
        return now >= race.post + OFFICIAL;
    }

    /** 1 to 4 for the first four, 5 and on for the rest of the field, 0 before results or if scratched. */
    static int finish(Entry entry, long now)
    {
        if (!finished(entry.race, now) || entry.Scratched)
        {
            return 0;
        }
        List<Entry> order = finishOrder(entry.race);
        return order.indexOf(entry) + 1;
    }

    /** The runners in finishing order: the four of the result, then the rest by rating. */
    static List<Entry> finishOrder(Race race)
    {
        List<Entry> order = new ArrayList<>();
        for (int pp : race.Result.Order)
        {
            order.add(race.Horses.get(pp - 1));
        }
        List<Entry> rest = new ArrayList<>();
        for (Entry entry : race.Horses)
        {
            if (!entry.Scratched && !order.contains(entry))
            {
                rest.add(entry);
            }
        }
        rest.sort((a, b) -> b.Rating - a.Rating);
        order.addAll(rest);
        return order;
    }

    /** Win, place and show payouts ($2) of a horse by its finish, 0 where it paid nothing. */
    static double[] payouts(Entry entry, long now)
    {
        int finish = finish(entry, now);
        Result result = entry.race.Result;
        double[] pay = new double[3];
        if (finish >= 1 && finish <= 3)
        {
            if (finish == 1)
            {
                pay[0] = result.Win.get(0);
                pay[1] = result.Win.get(1);
                pay[2] = result.Win.get(2);
            }
            else if (finish == 2)
            {
                pay[1] = result.Place.get(0);
                pay[2] = result.Place.get(1);
            }
            else
            {
                pay[2] = result.Show.get(0);
            }
        }
        return pay;
    }

    static int[] parseOdds(String odds)
    {
        String[] parts = odds.split("/");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    /**
     * Live odds at a moment: the morning line swinging on a slow wave of its own, frozen at post.
     */
    int[] odds(Entry entry, long at)
    {
        int[] ml = parseOdds(entry.ML);
        double minutes = (Math.min(at, entry.race.post) - anchor) / (double) MINUTE;
        double value = ml[0] / (double) ml[1] * Math.exp(0.3 * Math.sin(entry.seed % 360 + minutes / 9.0));
        String nearest = LADDER[0];
        for (String step : LADDER)
        {
            int[] s = parseOdds(step);
            int[] n = parseOdds(nearest);
            if (Math.abs(Math.log(s[0] / (double) s[1] / value)) < Math.abs(Math.log(n[0] / (double) n[1] / value)))
            {
                nearest = step;
            }
        }
        return parseOdds(nearest);
    }

    static double decimal(int[] odds)
    {
        return odds[0] / (double) odds[1];
    }

    static String[] cloth(String program)
    {
        int number = Integer.parseInt(program.replaceAll("\\D", ""));
        return CLOTHS[(number - 1) % CLOTHS.length];
    }

    /**
     * A wager's outcome: 1 won, 2 lost, 0 while a leg is still to be run. Win/place/show kinds pay
     * on a finish within their places, exotics on the finishing order (a boxed one in any order),
     * multi-race bets on a winner in every leg.
     */
    static int outcome(Wager wager, long now)
    {
        for (Race leg : wager.legs)
        {
            if (!finished(leg, now))
            {
                return 0;
            }
        }
        return payoff(wager, now) > 0 ? 1 : 2;
    }

    /** What a $2 ticket of the wager paid back, 0 if it lost or is not decided. */
    static double payoff(Wager wager, long now)
    {
        Race race = wager.legs.get(0);
        List<Integer> picks = wager.Horses.get(0);
        switch (wager.BetType)
        {
            case 1: case 2: case 3: case 35: case 36: case 37:
                double total = 0;
                for (int pp : picks)
                {
                    double[] pay = payouts(race.Horses.get(pp - 1), now);
                    boolean win = wager.BetType == 1 || wager.BetType == 35 || wager.BetType == 36;
                    boolean place = wager.BetType != 1 && wager.BetType != 3;
                    boolean show = wager.BetType == 3 || wager.BetType == 35 || wager.BetType == 37;
                    total += (win ? pay[0] : 0) + (place ? pay[1] : 0) + (show ? pay[2] : 0);
                }
                return total;
            case 7: case 9: case 10:
                if (!finished(race, now))
                {
                    return 0;
                }
                int places = wager.BetType == 7 ? 2 : wager.BetType == 9 ? 3 : 4;
                for (int i = 0; i < places; i++)
                {
                    List<Integer> allowed = wager.Boxed ? picks : wager.Horses.get(i);
                    if (!allowed.contains(race.Result.Order.get(i)))
                    {
                        return 0;
                    }
                }
                return exotic(race, wager.BetType);
            default:
                for (int i = 0; i < wager.legs.size(); i++)
                {
                    Race leg = wager.legs.get(i);
                    if (!finished(leg, now) || !wager.Horses.get(i).contains(leg.Result.Order.get(0)))
                    {
                        return 0;
                    }
                }
                return exotic(wager.legs.get(wager.legs.size() - 1), wager.BetType);
        }
    }

    static double exotic(Race race, int betType)
    {
        Double payoff = race.Result.Exotics.get(String.valueOf(betType));
        return payoff == null ? 0 : payoff;
    }

    /** Horses of a race named in any expert wager on it, with the providers naming each. */
    static Map<Entry, List<Integer>> tips(Race race)
    {
        Map<Entry, List<Integer>> tips = new LinkedHashMap<>();
        for (Race other : race.day.Races)
        {
            for (Wager wager : other.wagers)
            {
                for (int pp : picks(wager, race))
                {
                    List<Integer> ids = tips.computeIfAbsent(race.Horses.get(pp - 1), k -> new ArrayList<>());
                    if (!ids.contains(wager.sheet.ProviderId))
                    {
                        ids.add(wager.sheet.ProviderId);
                    }
                }
            }
        }
        return tips;
    }

    /** The post positions a wager names in a race: its legs run parallel to its horse lists. */
    static List<Integer> picks(Wager wager, Race race)
    {
        List<Integer> picks = new ArrayList<>();
        for (int leg = 0; leg < wager.legs.size(); leg++)
        {
            if (wager.legs.get(leg) == race)
            {
                picks.addAll(wager.Horses.get(leg));
            }
        }
        return picks;
    }

    /** The experts' four: most-tipped runners first, ties and the rest by rating. */
    static List<Entry> consensus(Race race)
    {
        final Map<Entry, List<Integer>> tips = tips(race);
        List<Entry> runners = new ArrayList<>();
        for (Entry entry : race.Horses)
        {
            if (!entry.Scratched)
            {
                runners.add(entry);
            }
        }
        runners.sort((a, b) -> {
            int byTips = count(tips, b) - count(tips, a);
            return byTips != 0 ? byTips : b.Rating - a.Rating;
        });
        return runners.subList(0, Math.min(4, runners.size()));
    }

    private static int count(Map<Entry, List<Integer>> tips, Entry entry)
    {
        List<Integer> ids = tips.get(entry);
        return ids == null ? 0 : ids.size();
    }

    /** The app's own pick: the best-rated runner. */
    static Entry topRated(Race race)
    {
        Entry best = null;
        for (Entry entry : race.Horses)
        {
            if (!entry.Scratched && (best == null || entry.Rating > best.Rating))
            {
                best = entry;
            }
        }
        return best;
    }
}
