// Stands in for the app's backend server: the answers of the MobileApp API that EquiStarWebApi
// calls, computed from RaceData and from what each user has posted (kept in memory).
package trackwizserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import trackwizserver.RaceData.Day;
import trackwizserver.RaceData.Entry;
import trackwizserver.RaceData.Race;
import trackwizserver.RaceData.Sheet;
import trackwizserver.RaceData.Track;
import trackwizserver.RaceData.Wager;

final class MobileApp
{
    private static final Gson GSON = new Gson();

    /** MobileAppResponseResult.Success; any other status is a failure to the app. */
    static final int SUCCESS = 100;
    static final int FAILURE = 0;

    static final String PACKAGE = "com.norbevik.trackwiz";
    static final String MONTHLY = "premium_sub_new";
    static final String DAY_PASS = "day_pass_purchase_new";

    // Codes of the app's enums SubscriptionStatus, SubscriptionType, SubscriptionSource,
    // SubscriptionLength, ContentsPermissionEnum and RaceResult.
    static final int STATUS_NONE = 0;
    static final int STATUS_ACTIVE = 1;
    static final int STATUS_CANCELLED = 2;
    static final int PREMIUM_PLUS = 2;
    static final int SOURCE_ANDROID = 1;
    static final int LENGTH_DAILY = 1;
    static final int LENGTH_MONTHLY = 2;
    static final int NO_PERMISSION = 0;
    static final int HORSES = 1;
    static final int ALL_CONTENT = 3;
    static final int DID_NOT_PLACE = 4;

    private static final String[] WEATHER = {"clear-day", "partly-cloudy-day", "cloudy", "rain", "wind", "fog"};
    private static final int[] SEXES = {1, 2, 4, 5, 5, 7};
    private static final int[] WPS_KINDS = {1, 2, 3, 35, 36, 37};

    static final class User
    {
        String email, signIn, fcmToken, receiptToken;
        int subType, subStatus, subSource, subLength, closestTrack;
        long subExpiry;
        Map<Integer, Integer> trackPrefs = new LinkedHashMap<>();
        /** (RaceId, HorseId) to {flags, order}. */
        Map<List<Integer>, int[]> horseFlags = new LinkedHashMap<>();
        /** (RaceId, ProviderId) to flag. */
        Map<List<Integer>, Integer> providerFlags = new LinkedHashMap<>();
        List<JsonObject> surveys = new ArrayList<>();
    }

    static final class ChatUser
    {
        int id;
        String name, uid;
    }

    static final class Message
    {
        int id, userId, trackTarget, day;
        long created;
        String text;
        boolean deleted;
    }

    private final RaceData races;
    private final Map<String, User> users = new HashMap<>();
    private final List<ChatUser> chatUsers = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /** (ChatUserId, MessageId) to the last action posted. */
    private final Map<List<Integer>, Integer> chatActions = new LinkedHashMap<>();
    /** When each user last fetched the conversation. */
    private final Map<String, Long> chatSeen = new HashMap<>();
    private int nextChatUserId = 1001;

    MobileApp(RaceData races)
    {
        this.races = races;
        for (JsonObject seed : races.data.Chat.Users)
        {
            ChatUser user = new ChatUser();
            user.id = seed.get("Id").getAsInt();
            user.name = seed.get("Name").getAsString();
            chatUsers.add(user);
        }
        for (RaceData.ChatSeed seed : races.data.Chat.Messages)
        {
            Message message = new Message();
            message.id = messages.size() + 1;
            message.userId = seed.User;
            message.created = races.anchor + seed.Minutes * RaceData.MINUTE;
            message.text = seed.Text;
            message.trackTarget = seed.TrackTarget;
            messages.add(message);
        }
        for (List<Integer> like : races.data.Chat.Likes)
        {
            chatActions.put(pair(like.get(0), messages.get(like.get(1)).id), 1);
        }
    }

    /**
     * The answer to one API call, or null for a name the API does not have. uid is the user the ID
     * token names, null for a guest; host is the address the app reached this server at.
     */
    synchronized JsonElement answer(String name, JsonObject req, String uid, JsonObject claims, String host)
    {
        long now = System.currentTimeMillis();
        User user = uid == null ? null : users.computeIfAbsent(uid, k -> new User());
        if (user != null)
        {
            JsonElement firebase = claims.get("firebase");
            user.signIn = firebase != null && firebase.isJsonObject() ? str(firebase.getAsJsonObject(), "sign_in_provider") : null;
        }
        switch (name)
        {
            case "GetLookupTables": return lookupTables();
            case "GetTrackNavsEnabledForMainApp": return trackNavs(user, now);
            case "GetTracksForDate": return tracksForDate(user);
            case "GetRacesForTrack": return GSON.toJsonTree(Collections.emptyList());
            case "GetAppSettings": return appSettings();
            case "GetActivePromotions": return promotions(user, host, now);
            case "GetUserProfile": return profile(uid, user, now);
            case "GetTrackHeader": return trackHeader(req, user, now);
            case "GetRaceDetails": return raceDetails(req, user, host, now);
            case "GetRaceDynamic": return raceDynamic(req, user, host, now);
            case "GetTipSheets": return tipSheets(req, user, host, now);
            case "GetTipSheet": return tipSheet(req, user, host, now);
            case "GetTrackResults": return trackResults(req, now);
            case "GetUserAdjustmentsForTrack": return adjustmentsForTrack(req, user, now);
            case "GetTopPicks": return topPicks(req, user, now);
            case "GetLongshots": return longshots(req, user, now);
            case "GetLobbyMenuStats": return lobbyStats(req, now);
            case "GetFreeBets": return freeBets(req, user, now);
            case "GetHorseSearchList": return searchList(req);
            case "GetRecentExoticWins": return recentExoticWins(req, now);
            case "GetGlobalChatSummary": return o("ChatDate", races.localDate(0), "ChatCount", visibleMessages(0, now).size());
            case "GetHorseDetails": return horseDetails(req, user, host, now);
            case "GetChatConversation": return conversation(req, uid, now);
            case "PostChatMessage": return postChatMessage(req, uid, now);
            case "DeleteChatMessage": return deleteChatMessage(req, uid);
            case "PostChatAction": return postChatAction(req, uid);
            case "CreateChatUser": return createChatUser(req, uid);
            case "GetChatUserId": return o("Status", SUCCESS, "Data", chatUser(uid) == null ? 0 : chatUser(uid).id);
            case "SetUserPreference": return setUserPreference(req, user);
            case "GetUserTrackSavedPrefs": return trackPrefs(user);
            case "SetUserAdjustmentFlag": return setAdjustment(req, user);
            case "SetUserProviderAdjustmentFlag": return setProviderAdjustment(req, user);
            case "UpdateClosestTrack": return updateClosestTrack(req, user);
            case "RefreshUser": return refreshUser(claims, user);
            case "SetFirebaseNotificationToken": return setNotificationToken(req, user);
            case "ProcessInAppReceipt": return processReceipt(req, user, now);
            case "CancelSubscription": return cancelSubscription(user, now);
            case "AddSurveyResponse": return addSurvey(req, user);
            case "RedeemPromoCode": return response(FAILURE, "That promo code is not valid.", 0);
            case "CheckForWinner": return checkForWinner(req, now);
            default: return null;
        }
    }

    // ---- reference data and navigation ----

    private JsonElement lookupTables()
    {
        JsonObject lookups = races.data.Lookups.deepCopy();
        JsonArray tracks = new JsonArray();
        for (Track track : races.tracks.values())
        {
            tracks.add(trackLookup(track));
        }
        // Then the data's other tracks, which a ticket can name and which have no races here.
        tracks.addAll(lookups.getAsJsonArray("Tracks"));
        lookups.add("Tracks", tracks);
        return lookups;
    }

    /** The app settings; -Dtrackwiz.server.androidAppVersion=N stands for a newer app release in the store. */
    private JsonElement appSettings()
    {
        JsonArray settings = races.data.Settings.deepCopy();
        Integer version = Integer.getInteger("trackwiz.server.androidAppVersion");
        for (JsonElement setting : settings)
        {
            if (version != null && setting.getAsJsonObject().get("Setting").getAsInt() == 1001)
            {
                setting.getAsJsonObject().addProperty("ValueInt", version);
            }
        }
        return settings;
    }

    private static JsonObject trackLookup(Track track)
    {
        return o("TrackId", track.TrackId, "Name", track.Name, "Abbreviation", track.Abbreviation, "City", track.City,
                "State", track.State, "Country", track.Country, "Latitude", track.Latitude, "Longitude", track.Longitude);
    }

    private JsonElement trackNavs(User user, long now)
    {
        List<JsonObject> navs = new ArrayList<>();
        for (Track track : races.tracks.values())
        {
            List<JsonObject> dates = new ArrayList<>();
            for (Day day : track.Days)
            {
                List<JsonObject> navRaces = new ArrayList<>();
                for (Race race : day.Races)
                {
                    navRaces.add(raceNav(race, now));
                }
                dates.add(o("Date", races.localDate(day.Day), "TrackPromo", day.TrackPromo, "Races", navRaces));
            }
            Integer preference = user == null ? null : user.trackPrefs.get(track.TrackId);
            navs.add(o("TrackId", track.TrackId, "UserPreference", preference == null ? 0 : preference, "OnFire", track.OnFire,
                    "ExactaBetAmount", track.ExactaBetAmount, "TrifectaBetAmount", track.TrifectaBetAmount,
                    "SuperfectaBetAmount", track.SuperfectaBetAmount, "DatesAndRaceNumbers", dates));
        }
        return GSON.toJsonTree(navs);
    }

    private JsonObject raceNav(Race race, long now)
    {
        Track track = race.day.track;
        List<JsonObject> bets = new ArrayList<>();
        bets.add(o("Wager", 7, "MinAmount", track.ExactaBetAmount));
        bets.add(o("Wager", 9, "MinAmount", track.TrifectaBetAmount));
        bets.add(o("Wager", 10, "MinAmount", track.SuperfectaBetAmount));
        return o("RaceId", race.id, "RaceNumber", race.number, "PostTimeUtc", RaceData.utc(race.post),
                "RaceStatus", RaceData.status(race, now), "RaceType", race.RaceType, "TrackType", race.TrackType,
                "DistanceType", race.DistanceType, "NumberOfTipSheets", providersOn(race).size(),
                "ClaimingPrice", race.ClaimingPrice, "Purse", race.Purse, "Temperature", race.Temperature,
                "WeatherIcon", race.WeatherIcon, "BetListing", bets);
    }

    private JsonElement tracksForDate(User user)
    {
        List<JsonObject> tracks = new ArrayList<>();
        for (Day day : races.days(0))
        {
            JsonObject lookup = trackLookup(day.track);
            if (user != null && user.closestTrack == day.track.TrackId)
            {
                tracks.add(0, lookup);
            }
            else
            {
                tracks.add(lookup);
            }
        }
        return GSON.toJsonTree(tracks);
    }

    private JsonElement promotions(User user, String host, long now)
    {
        boolean subscribed = subscribed(user, now);
        List<JsonObject> banners = new ArrayList<>();
        for (JsonObject promo : races.data.Promotions)
        {
            int target = promo.get("Target").getAsInt();
            if (target == 1 && subscribed || target == 2 && !subscribed)
            {
                continue;
            }
            int trackId = promo.has("TrackId") ? promo.get("TrackId").getAsInt() : 0;
            Day day = races.day(trackId, 0);
            int raceId = day != null && promo.has("RaceNumber") ? day.Races.get(promo.get("RaceNumber").getAsInt() - 1).id : 0;
            banners.add(o("Id", promo.get("Id"), "Name", promo.get("Name"), "Description", promo.get("Description"),
                    "Order", promo.get("Order"), "IsActive", true, "Target", target, "DeepLink", promo.get("DeepLink"),
                    "TrackId", trackId, "RaceId", raceId, "ImageUrl", image(host, promo.get("Color").getAsString())));
        }
        return o("Banners", banners);
    }

    private static String image(String host, String color)
    {
        return host + "/Images/" + color.substring(1) + ".png";
    }

    // ---- the user's profile and subscription ----

    boolean subscribed(User user, long now)
    {
        return user != null && user.subType > 0 && (user.subStatus == STATUS_ACTIVE || user.subStatus == STATUS_CANCELLED)
                && user.subExpiry > now;
    }

    /** Paid race content is open to subscribers, and to everyone at a track's free day. */
    private boolean permitted(User user, Race race, long now)
    {
        return subscribed(user, now) || race.day.TrackPromo == 3;
    }

    /** A registered user gets the horses of the first 2 races of every day free; their tips stay paid. */
    private boolean horsesPermitted(User user, Race race, long now)
    {
        return permitted(user, race, now) || user != null && user.signIn != null && !"anonymous".equals(user.signIn) && race.number <= 2;
    }

    private JsonElement profile(String uid, User user, long now)
    {
        ChatUser chat = chatUser(uid);
        JsonObject profile = o("ChatUserId", chat == null ? 0 : chat.id, "ChatName", chat == null ? null : chat.name,
                "ChatStatus", chat == null ? 0 : 1, "ChatStanding", 0,
                "EligibleForFreeTrial", user != null && user.receiptToken == null);
        boolean subscribed = subscribed(user, now);
        profile.addProperty("SubType", subscribed ? user.subType : 0);
        profile.addProperty("SubStatus", subscribed ? user.subStatus : STATUS_NONE);
        profile.addProperty("SubSource", subscribed ? user.subSource : 0);
        profile.addProperty("SubPeriodLength", subscribed ? user.subLength : 0);
        if (user != null && user.receiptToken != null)
        {
            profile.addProperty("SubExpirationUtc", RaceData.utc(user.subExpiry));
            profile.addProperty("SubToken", user.receiptToken);
        }
        return profile;
    }

    private JsonElement processReceipt(JsonObject req, User user, long now)
    {
        if (user == null)
        {
            return response(FAILURE, "Please sign in before purchasing.", 0);
        }
        JsonObject receipt;
        try
        {
            receipt = JsonParser.parseString(str(req, "ReceiptData")).getAsJsonObject();
        }
        catch (RuntimeException e)
        {
            return response(FAILURE, "The purchase receipt could not be read.", 0);
        }
        String product = str(receipt, "productId");
        String token = str(receipt, "purchaseToken");
        if (!PACKAGE.equals(str(receipt, "packageName")) || !receipt.has("purchaseState") || receipt.get("purchaseState").getAsInt() != 0
                || token == null || !MONTHLY.equals(product) && !DAY_PASS.equals(product))
        {
            return response(FAILURE, "The purchase could not be verified.", 0);
        }
        if (token.equals(user.receiptToken))
        {
            return response(SUCCESS, "Your purchase is already active.", 0);
        }
        long bought = receipt.get("purchaseTime").getAsLong();
        long expiry = DAY_PASS.equals(product) ? bought + RaceData.DAY
                : Instant.ofEpochMilli(bought).atZone(ZoneOffset.UTC).plusMonths(1).toInstant().toEpochMilli();
        if (expiry <= now)
        {
            return response(FAILURE, "This purchase has expired.", 0);
        }
        if (subscribed(user, now) && user.subExpiry >= expiry)
        {
            return response(SUCCESS, "Your subscription is already active.", 0);
        }
        user.receiptToken = token;
        user.subType = PREMIUM_PLUS;
        user.subStatus = STATUS_ACTIVE;
        user.subSource = SOURCE_ANDROID;
        user.subLength = DAY_PASS.equals(product) ? LENGTH_DAILY : LENGTH_MONTHLY;
        user.subExpiry = expiry;
        return response(SUCCESS, "Thank you! Premium access is active until " + RaceData.utc(expiry) + " UTC.", 0);
    }

    private JsonElement cancelSubscription(User user, long now)
    {
        if (!subscribed(user, now) || user.subStatus != STATUS_ACTIVE)
        {
            return response(FAILURE, "There is no active subscription to cancel.", 0);
        }
        user.subStatus = STATUS_CANCELLED;
        return response(SUCCESS, "Your subscription is cancelled and ends on " + RaceData.utc(user.subExpiry) + " UTC.", 0);
    }

    // ---- race day ----

    private JsonElement trackHeader(JsonObject req, User user, long now)
    {
        int offset = races.dayOf(num(req, "TimeStampUtc"));
        Day day = races.day((int) num(req, "TrackId"), offset);
        List<JsonObject> headers = new ArrayList<>();
        if (day != null)
        {
            for (Race race : day.Races)
            {
                boolean resultsIn = RaceData.finished(race, now);
                List<Boolean> stars = new ArrayList<>(Collections.nCopies(4, false));
                List<String> programs = new ArrayList<>();
                List<String> numberColors = new ArrayList<>();
                List<String> saddleColors = new ArrayList<>();
                List<String> letters = new ArrayList<>();
                boolean star = false;
                if (resultsIn)
                {
                    Map<Entry, List<Integer>> tips = RaceData.tips(race);
                    List<Entry> order = RaceData.finishOrder(race);
                    for (int i = 0; i < 4; i++)
                    {
                        Entry entry = order.get(i);
                        stars.set(i, tips.containsKey(entry));
                        programs.add(entry.Program);
                        saddleColors.add(RaceData.cloth(entry.Program)[0]);
                        numberColors.add(RaceData.cloth(entry.Program)[1]);
                        letters.add(String.valueOf("WPSF".charAt(i)));
                    }
                    for (Wager wager : wagersWithLeg(race))
                    {
                        star |= RaceData.outcome(wager, now) == 1;
                    }
                }
                headers.add(o("RaceId", race.id, "RaceNumber", race.number, "EstPostUtc", RaceData.utc(race.post),
                        "RaceStatus", RaceData.status(race, now), "ResultsIn", resultsIn, "IsLocked", !horsesPermitted(user, race, now),
                        "TipSheetStar", star, "TipSheetStars", stars, "ProgramNumbers", programs, "NumberColors", numberColors,
                        "SaddleColors", saddleColors, "PlaceLetters", letters));
            }
        }
        return o("TrackId", num(req, "TrackId"), "RaceDay", races.localDate(offset), "RaceHeaders", headers,
                "ChatMessageCount", visibleMessages(offset, now).size());
    }

    private JsonElement raceDetails(JsonObject req, User user, String host, long now)
    {
        Race race = races.races.get((int) num(req, "RaceId"));
        if (race == null)
        {
            return new JsonObject();
        }
        List<JsonObject> adjustments = new ArrayList<>();
        List<JsonObject> providerAdjustments = new ArrayList<>();
        if (user != null)
        {
            for (Map.Entry<List<Integer>, int[]> flag : user.horseFlags.entrySet())
            {
                if (flag.getKey().get(0) == race.id)
                {
                    adjustments.add(o("RaceId", race.id, "HorseId", flag.getKey().get(1), "OrderId", flag.getValue()[1],
                            "UserAdjustmentFlags", flag.getValue()[0]));
                }
            }
            for (Map.Entry<List<Integer>, Integer> flag : user.providerFlags.entrySet())
            {
                if (flag.getKey().get(0) == race.id)
                {
                    providerAdjustments.add(o("RaceId", race.id, "ProviderId", flag.getKey().get(1), "UserAdjustmentFlags", flag.getValue()));
                }
            }
        }
        return o("Race", raceJson(race, user, host, now), "Adjustments", adjustments, "ProviderAdjustments", providerAdjustments);
    }

    private JsonObject raceJson(Race race, User user, String host, long now)
    {
        List<JsonObject> horses = new ArrayList<>();
        for (Entry entry : race.Horses)
        {
            horses.add(horseRace(entry, now));
        }
        List<JsonObject> results = new ArrayList<>();
        List<JsonObject> payouts = new ArrayList<>();
        List<JsonObject> bets = new ArrayList<>();
        List<JsonObject> wagerResults = new ArrayList<>();
        if (RaceData.finished(race, now))
        {
            List<Entry> order = RaceData.finishOrder(race);
            for (int i = 0; i < order.size(); i++)
            {
                results.add(o("HorseId", order.get(i).id, "Finish", i + 1));
                if (i < 3)
                {
                    double[] pay = RaceData.payouts(order.get(i), now);
                    payouts.add(o("HorseId", order.get(i).id, "Win", pay[0], "Place", pay[1], "Show", pay[2]));
                }
            }
            for (Map.Entry<String, Double> exotic : race.Result.Exotics.entrySet())
            {
                List<String> numbers = winningNumbers(race, Integer.parseInt(exotic.getKey()));
                bets.add(o("WagerType", Integer.parseInt(exotic.getKey()), "Selection", String.join(",", numbers),
                        "WagerAmount", 200, "PayoutAmount", exotic.getValue()));
                wagerResults.add(o("WagerType", Integer.parseInt(exotic.getKey()), "BetAmount", 2,
                        "WinningNumbers", String.join("-", numbers), "Payoff", exotic.getValue()));
            }
        }
        List<Entry> consensus = RaceData.consensus(race);
        JsonObject json = o("TrackId", race.day.track.TrackId, "RaceId", race.id, "RaceDay", races.localDate(race.day.Day),
                "EstPostUtc", RaceData.utc(race.post), "RaceNumber", race.number, "RaceType", race.RaceType,
                "DistanceType", race.DistanceType, "TrackType", race.TrackType, "RaceStatus", RaceData.status(race, now),
                "HorseRaces", horses, "TipSheets", raceTipSheets(race, user, host, now), "SortByStats", sortByStats(race, now),
                "AvailableBets", bets, "HorseResults", results, "Payouts", payouts, "WagerResults", wagerResults,
                "UpdatedOn", RaceData.utc(now), "PermittedContent", permitted(user, race, now) ? ALL_CONTENT : horsesPermitted(user, race, now) ? HORSES : NO_PERMISSION);
        for (int i = 0; i < 4; i++)
        {
            json.addProperty("ConsensusHorseId" + (i + 1), i < consensus.size() ? consensus.get(i).id : 0);
        }
        return json;
    }

    /** The program numbers an exotic paid on: the first finishers, or each leg's winner. */
    private static List<String> winningNumbers(Race race, int betType)
    {
        List<String> numbers = new ArrayList<>();
        if (betType == 7 || betType == 9 || betType == 10)
        {
            for (Entry entry : RaceData.finishOrder(race).subList(0, betType == 7 ? 2 : betType == 9 ? 3 : 4))
            {
                numbers.add(entry.Program);
            }
            return numbers;
        }
        int legs = betType == 6 ? 2 : betType == 14 ? 3 : 4;
        for (Race leg : race.day.Races.subList(race.number - legs, race.number))
        {
            numbers.add(RaceData.finishOrder(leg).get(0).Program);
        }
        return numbers;
    }

    private JsonObject horseRace(Entry entry, long now)
    {
        String[] cloth = RaceData.cloth(entry.Program);
        RaceData.Person jockey = races.data.Jockeys.get(entry.Jockey);
        RaceData.Person trainer = races.data.Trainers.get(entry.Trainer);
        int[] ml = RaceData.parseOdds(entry.ML);
        int[] live = races.odds(entry, now);
        int speed = stat(entry, 5, 60, 102);
        return o("HorseId", entry.id, "HorseName", entry.Name, "PostPosition", entry.pp, "ProgramNumber", entry.Program,
                "PostPositionPct", stat(entry, 6, 5, 25), "ClaimingPrice", entry.race.ClaimingPrice,
                "SaddleColor", cloth[0], "NumberColor", cloth[1], "JockeyId", entry.Jockey + 1, "JockeyName", jockey.Name,
                "JockeyGrade", grade(jockey.WinPct), "TrainerId", entry.Trainer + 1, "TrainerName", trainer.Name,
                "TrainerGrade", grade(trainer.WinPct), "Weight", weight(entry), "AvgWinningsPerRace", stat(entry, 3, 800, 24000),
                "CareerWinPct", winPct(entry), "InMoneyPct", inMoneyPct(entry),
                "MedicalEquipment", entry.seed % 4, "HorseClassification", SEXES[entry.seed % SEXES.length],
                "ClassRating", stat(entry, 4, 60, 115), "AvgSpeedLast4", speed, "AvgSpeedL4", speed + entry.seed % 10 / 10.0,
                "TrackWizRating", entry.Rating, "LikesCount", likes(entry), "MorningLineNumerator", ml[0],
                "MorningLineDenominator", ml[1], "LiveOddsNumerator", live[0], "LiveOddsDenominator", live[1],
                "IsScratched", entry.Scratched, "Alerts", alerts(entry, now));
    }

    /** A figure of the horse between lo and hi, mostly from its rating, partly its own. */
    private static int stat(Entry entry, int salt, int lo, int hi)
    {
        double own = Math.floorMod(entry.seed * 31L + salt * 7919L, 1000) / 1000.0;
        double x = 0.65 * (entry.Rating - 40) / 60.0 + 0.35 * own;
        return lo + (int) Math.round(Math.max(0, Math.min(1, x)) * (hi - lo));
    }

    private static int winPct(Entry entry)
    {
        return stat(entry, 1, 0, 35);
    }

    private static int inMoneyPct(Entry entry)
    {
        return Math.max(winPct(entry), stat(entry, 2, 20, 75));
    }

    private static int weight(Entry entry)
    {
        return 116 + entry.seed % 10;
    }

    private static int age(Entry entry)
    {
        return 3 + entry.seed % 4;
    }

    private static String grade(int winPct)
    {
        String[] grades = {"C-", "C", "C+", "B-", "B", "B+", "A-", "A", "A+"};
        return grades[Math.max(0, Math.min(8, (winPct - 6) / 2))];
    }

    private int likes(Entry entry)
    {
        int likes = 0;
        for (User other : users.values())
        {
            int[] flag = other.horseFlags.get(pair(entry.race.id, entry.id));
            if (flag != null && (flag[0] == 1 || flag[0] == 3))
            {
                likes++;
            }
        }
        return likes;
    }

    private List<JsonObject> alerts(Entry entry, long now)
    {
        List<JsonObject> alerts = new ArrayList<>();
        int offset = entry.race.day.Day;
        if (topHorses(offset).contains(entry))
        {
            alerts.add(o("Image", 82, "Text", "One of today's top-rated horses"));
        }
        if (topJockeyMounts(offset).contains(entry))
        {
            alerts.add(o("Image", 83, "Text", races.data.Jockeys.get(entry.Jockey).Name + " is among today's leading jockeys"));
        }
        if (longshots(offset).contains(entry))
        {
            alerts.add(o("Image", 87, "Text", "Rated well above its odds"));
        }
        if (!entry.FirstStart && pastResults(entry).get(0).get("Finish").getAsInt() == 1)
        {
            alerts.add(o("Image", 67, "Text", "Won its last race"));
        }
        if (restDays(entry) > 30)
        {
            alerts.add(o("Image", 30, "Text", "Off for " + restDays(entry) + " days since its last race"));
        }
        return alerts;
    }

    private JsonObject sortByStats(Race race, long now)
    {
        Map<String, ToDoubleFunction<Entry>> criteria = new LinkedHashMap<>();
        final Map<Entry, List<Integer>> tips = new HashMap<>();
        for (Race other : race.day.Races)
        {
            tips.putAll(RaceData.tips(other));
        }
        criteria.put("PostPosition", e -> -e.pp);
        criteria.put("TrackWizRating", e -> e.Rating);
        criteria.put("OddsBest", e -> -RaceData.decimal(races.odds(e, now)));
        criteria.put("OddsWorst", e -> RaceData.decimal(races.odds(e, now)));
        criteria.put("OddsChangeHighest", e -> RaceData.decimal(races.odds(e, now)) - RaceData.decimal(RaceData.parseOdds(e.ML)));
        criteria.put("OddsChangeLowest", e -> RaceData.decimal(RaceData.parseOdds(e.ML)) - RaceData.decimal(races.odds(e, now)));
        criteria.put("ExpertPicks", e -> tips.containsKey(e) ? tips.get(e).size() : 0);
        criteria.put("JockeyRating", e -> jockeyWinPct(e));
        criteria.put("TrainerRating", e -> races.data.Trainers.get(e.Trainer).WinPct);
        criteria.put("WinPct", e -> winPct(e));
        criteria.put("InMoneyPct", e -> inMoneyPct(e));
        criteria.put("AvgWinningsPerRace", e -> stat(e, 3, 800, 24000));
        criteria.put("AvgSpeedLast4", e -> stat(e, 5, 60, 102));
        criteria.put("ClassRating", e -> stat(e, 4, 60, 115));
        criteria.put("Favorites", e -> likes(e));
        // How often today's top horse by each measure has won at this track so far.
        JsonObject stats = new JsonObject();
        for (Map.Entry<String, ToDoubleFunction<Entry>> criterion : criteria.entrySet())
        {
            int wins = 0;
            for (Race other : race.day.Races)
            {
                if (!RaceData.finished(other, now))
                {
                    continue;
                }
                Entry best = null;
                for (Entry entry : other.Horses)
                {
                    if (!entry.Scratched && (best == null || criterion.getValue().applyAsDouble(entry) > criterion.getValue().applyAsDouble(best)))
                    {
                        best = entry;
                    }
                }
                if (RaceData.finish(best, now) == 1)
                {
                    wins++;
                }
            }
            stats.addProperty(criterion.getKey(), wins);
        }
        return stats;
    }

    private JsonElement raceDynamic(JsonObject req, User user, String host, long now)
    {
        Race race = races.races.get((int) num(req, "RaceId"));
        if (race == null)
        {
            return new JsonObject();
        }
        List<JsonObject> horses = new ArrayList<>();
        for (Entry entry : race.Horses)
        {
            int[] live = races.odds(entry, now);
            horses.add(o("HorseId", entry.id, "LikesCount", likes(entry), "LiveOddsNumerator", live[0],
                    "LiveOddsDenominator", live[1], "IsScratched", entry.Scratched));
        }
        List<Entry> consensus = RaceData.consensus(race);
        JsonObject json = o("TrackId", race.day.track.TrackId, "RaceId", race.id, "RaceNumber", race.number,
                "EstPostUtc", RaceData.utc(race.post), "RaceStatus", RaceData.status(race, now), "HorseRaces", horses,
                "ChatMessageCount", visibleMessages(race.day.Day, now).size(), "TipSheets", raceTipSheets(race, user, host, now));
        for (int i = 0; i < 4; i++)
        {
            json.addProperty("ConsensusHorseId" + (i + 1), i < consensus.size() ? consensus.get(i).id : 0);
        }
        return json;
    }

    // ---- tip sheets ----

    private List<Integer> providersOn(Race race)
    {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Wager wager : race.wagers)
        {
            ids.add(wager.sheet.ProviderId);
        }
        return new ArrayList<>(ids);
    }

    private List<Wager> wagersWithLeg(Race race)
    {
        List<Wager> wagers = new ArrayList<>();
        for (Sheet sheet : race.day.sheets)
        {
            for (Wager wager : sheet.Wagers)
            {
                if (wager.legs.contains(race))
                {
                    wagers.add(wager);
                }
            }
        }
        return wagers;
    }

    private JsonObject wagerJson(Wager wager, User user, long now)
    {
        List<List<Integer>> horseIds = new ArrayList<>();
        List<List<JsonObject>> horses = new ArrayList<>();
        List<List<String>> saddles = new ArrayList<>();
        List<List<String>> numbers = new ArrayList<>();
        List<Integer> raceIds = new ArrayList<>();
        for (int leg = 0; leg < wager.Horses.size(); leg++)
        {
            Race race = wager.legs.get(leg);
            List<Integer> ids = new ArrayList<>();
            List<JsonObject> legHorses = new ArrayList<>();
            List<String> legSaddles = new ArrayList<>();
            List<String> legNumbers = new ArrayList<>();
            for (int pp : wager.Horses.get(leg))
            {
                Entry entry = race.Horses.get(pp - 1);
                String[] cloth = RaceData.cloth(entry.Program);
                ids.add(entry.id);
                legHorses.add(o("HorseId", entry.id, "ProgramNumber", entry.Program, "SaddleColor", cloth[0], "NumberColor", cloth[1]));
                legSaddles.add(cloth[0]);
                legNumbers.add(cloth[1]);
            }
            horseIds.add(ids);
            horses.add(legHorses);
            saddles.add(legSaddles);
            numbers.add(legNumbers);
        }
        for (Race race : wager.legs)
        {
            raceIds.add(race.id);
        }
        Race first = wager.legs.get(0);
        return o("TipSheetWagerId", wager.id, "TipSheetId", wager.sheet.id, "BetType", wager.BetType, "BetAmount", 2,
                "CreatedUtc", RaceData.utc(postedAt(wager.sheet)), "Flags", 0, "HorseIds", horseIds, "Horses", horses,
                "SaddleColors", saddles, "NumberColors", numbers, "IsBoxed", wager.Boxed, "IsFreeTip", wager.Free,
                "IsLocked", !wager.Free && !permitted(user, first, now), "RaceIds", raceIds, "RaceNumbers", wager.Races,
                "Status", RaceData.outcome(wager, now), "TipSheetNote", wager.Note, "WinAmount", RaceData.payoff(wager, now));
    }

    /** Sheets are out three hours before the day's first post. */
    private static long postedAt(Sheet sheet)
    {
        return sheet.day.Races.get(0).post - 180 * RaceData.MINUTE;
    }

    private List<JsonObject> raceTipSheets(Race race, User user, String host, long now)
    {
        List<JsonObject> summaries = new ArrayList<>();
        for (Sheet sheet : race.day.sheets)
        {
            List<JsonObject> wagers = new ArrayList<>();
            boolean exotics = false;
            boolean notes = false;
            for (Wager wager : race.wagers)
            {
                if (wager.sheet == sheet)
                {
                    wagers.add(wagerJson(wager, user, now));
                    exotics |= !isWps(wager);
                    notes |= wager.Note != null;
                }
            }
            if (wagers.isEmpty())
            {
                continue;
            }
            JsonObject provider = provider(sheet.ProviderId, host, now);
            int favorites = 0;
            for (User other : users.values())
            {
                Integer flag = other.providerFlags.get(pair(race.id, sheet.ProviderId));
                favorites += flag != null && flag == 1 ? 1 : 0;
            }
            summaries.add(o("TipSheetId", sheet.id, "TipSheetName", sheet.Name, "ProviderId", sheet.ProviderId,
                    "ProviderImage", provider.get("ImageUrl"), "TrackId", sheet.TrackId, "ForDate", races.localDate(sheet.Day),
                    "Favorites", favorites, "HasExotics", exotics, "HasNotes", notes,
                    "AccuracyRating", provider.get("AccuracyRating"), "WeekRating", provider.get("WeekRating"),
                    "MonthRating", provider.get("MonthRating"), "SeasonRating", provider.get("SeasonRating"),
                    "LastWinBetType", provider.get("LastWinBetType"), "LastWinBoxed", provider.get("LastWinBoxed"),
                    "LastWinDateUtc", provider.get("LastWinDateUtc"), "LastWinRaceNumber", provider.get("LastWinRaceNumber"),
                    "LastWinTrackId", provider.get("LastWinTrackId"), "Wagers", wagers));
        }
        return summaries;
    }

    private static boolean isWps(Wager wager)
    {
        for (int kind : WPS_KINDS)
        {
            if (wager.BetType == kind)
            {
                return true;
            }
        }
        return false;
    }

    /** A provider with its record so far: hit rates over decided wagers and its last winner. */
    private JsonObject provider(int id, String host, long now)
    {
        JsonObject provider = races.providers.get(id).deepCopy();
        provider.addProperty("ImageUrl", image(host, provider.get("BannerColor").getAsString()));
        provider.addProperty("Image", provider.get("ImageUrl").getAsString());
        List<Wager> decided = new ArrayList<>();
        for (Sheet sheet : races.sheets.values())
        {
            for (Wager wager : sheet.Wagers)
            {
                if (sheet.ProviderId == id && RaceData.outcome(wager, now) != 0)
                {
                    decided.add(wager);
                }
            }
        }
        decided.sort(Comparator.comparingLong(w -> -w.legs.get(w.legs.size() - 1).post));
        int[] all = new int[2];
        int[] wps = new int[2];
        int[] exotics = new int[2];
        Wager lastWin = null;
        for (Wager wager : decided)
        {
            boolean won = RaceData.outcome(wager, now) == 1;
            int[] kind = isWps(wager) ? wps : exotics;
            if (all[1] < 10)
            {
                all[0] += won ? 1 : 0;
                all[1]++;
            }
            if (kind[1] < 10)
            {
                kind[0] += won ? 1 : 0;
                kind[1]++;
            }
            if (won && lastWin == null)
            {
                lastWin = wager;
            }
        }
        int accuracy = percent(all);
        provider.addProperty("AccuracyRating", accuracy);
        provider.addProperty("AccuracyGrade", grade(6 + accuracy / 4));
        provider.addProperty("LastXAll", accuracy);
        provider.addProperty("LastXWPS", percent(wps));
        provider.addProperty("LastXExotics", percent(exotics));
        if (lastWin != null)
        {
            Race last = lastWin.legs.get(lastWin.legs.size() - 1);
            provider.addProperty("LastWinBetType", lastWin.BetType);
            provider.addProperty("LastWinBoxed", lastWin.Boxed);
            provider.addProperty("LastWinDateUtc", RaceData.utc(last.post + RaceData.OFFICIAL));
            provider.addProperty("LastWinRaceNumber", lastWin.legs.get(0).number);
            provider.addProperty("LastWinTrackId", lastWin.sheet.TrackId);
        }
        return provider;
    }

    private static int percent(int[] counts)
    {
        return counts[1] == 0 ? 0 : Math.round(100f * counts[0] / counts[1]);
    }

    private JsonElement tipSheets(JsonObject req, User user, String host, long now)
    {
        int offset = races.dayOf(num(req, "TimeStampUtc"));
        List<JsonObject> providers = new ArrayList<>();
        for (int id : races.providers.keySet())
        {
            providers.add(provider(id, host, now));
        }
        List<JsonObject> sheets = new ArrayList<>();
        List<JsonObject> horses = new ArrayList<>();
        for (Day day : races.days(offset))
        {
            for (Sheet sheet : day.sheets)
            {
                sheets.add(tipSheetJson(sheet, user, now));
            }
            for (Race race : day.Races)
            {
                for (Map.Entry<Entry, List<Integer>> tip : RaceData.tips(race).entrySet())
                {
                    horses.add(tipHorse(tip.getKey(), tip.getValue(), now));
                }
            }
        }
        return o("Providers", providers, "TipSheets", sheets, "Horses", horses, "TrackId", 0, "ForDate", races.localDate(offset));
    }

    private JsonObject tipHorse(Entry entry, List<Integer> providerIds, long now)
    {
        boolean regular = false;
        boolean exotic = false;
        for (Wager wager : wagersWithLeg(entry.race))
        {
            if (RaceData.outcome(wager, now) == 1 && RaceData.picks(wager, entry.race).contains(entry.pp))
            {
                regular |= isWps(wager);
                exotic |= !isWps(wager);
            }
        }
        int[] ml = RaceData.parseOdds(entry.ML);
        return o("HorseId", entry.id, "Name", entry.Name, "ProgramNumber", entry.Program, "PostPosition", entry.pp,
                "RaceId", entry.race.id, "RaceNumber", entry.race.number, "SaddleColor", RaceData.cloth(entry.Program)[0],
                "Jockey", races.data.Jockeys.get(entry.Jockey).Name, "Trainer", races.data.Trainers.get(entry.Trainer).Name,
                "Weight", weight(entry), "HorseAge", age(entry), "MorningLineNumerator", ml[0], "MorningLineDenominator", ml[1],
                "IsScratched", entry.Scratched, "NumberOfTipSheets", providerIds.size(), "TipSheetProviderIds", providerIds,
                "RegularStar", regular, "ExoticStar", exotic);
    }

    private JsonObject tipSheetJson(Sheet sheet, User user, long now)
    {
        JsonObject provider = races.providers.get(sheet.ProviderId);
        List<JsonObject> wagers = new ArrayList<>();
        List<JsonObject> notes = new ArrayList<>();
        Set<Integer> raceIds = new LinkedHashSet<>();
        double net = 0;
        int decided = 0;
        int won = 0;
        for (Wager wager : sheet.Wagers)
        {
            wagers.add(wagerJson(wager, user, now));
            raceIds.add(wager.legs.get(0).id);
            if (wager.Note != null)
            {
                Race race = wager.legs.get(0);
                notes.add(o("Id", wager.id, "TipSheetId", sheet.id, "RaceId", race.id,
                        "HorseId", race.Horses.get(wager.Horses.get(0).get(0) - 1).id, "Title", "Race " + race.number, "Note", wager.Note));
            }
            int outcome = RaceData.outcome(wager, now);
            if (outcome != 0)
            {
                decided++;
                won += outcome == 1 ? 1 : 0;
                net += RaceData.payoff(wager, now) - 2;
            }
        }
        int accuracy = decided == 0 ? 0 : 100 * won / decided;
        return o("TipSheetId", sheet.id, "TipSheetProviderId", sheet.ProviderId, "TrackId", sheet.TrackId, "Name", sheet.Name,
                "Description", provider.get("Description"), "ForDate", races.localDate(sheet.Day), "isActive", true,
                "IsPurchased", false, "Usd", 0, "PricingLevel", 0, "Downloads", 0, "NumberOfRaces", raceIds.size(),
                "RaceIds", raceIds, "Races", Collections.emptyList(), "Horses", Collections.emptyList(), "Wagers", wagers,
                "Notes", notes, "NumberOfNotes", notes.size(), "LastNet", cents(net), "WeekNet", cents(net), "MonthNet", cents(net),
                "TipSheetLastCnt", decided, "TipSheetWeekCnt", decided, "TipSheetMonthCnt", decided,
                "AccRating", accuracy, "AccLast", accuracy, "AccWeek", accuracy, "AccMonth", accuracy);
    }

    private JsonElement tipSheet(JsonObject req, User user, String host, long now)
    {
        int tipSheetId = (int) num(req, "IntTag");
        if (tipSheetId != 0)
        {
            Sheet sheet = races.sheets.get(tipSheetId);
            return sheet == null ? new JsonObject() : tipSheetJson(sheet, user, now);
        }
        List<JsonObject> summaries = new ArrayList<>();
        Day day = races.day((int) num(req, "TrackId"), races.dayOf(num(req, "TimeStampUtc")));
        for (Sheet sheet : day == null ? Collections.<Sheet>emptyList() : day.sheets)
        {
            JsonObject full = tipSheetJson(sheet, user, now);
            summaries.add(o("TipSheetId", sheet.id, "TrackId", sheet.TrackId, "Name", sheet.Name, "Desc", full.get("Description"),
                    "ForDate", full.get("ForDate"), "Category", 0, "Price", 0, "Downloads", 0, "NotesCnt", full.get("NumberOfNotes"),
                    "RacesWithWager", full.get("NumberOfRaces"), "WagerCnt", sheet.Wagers.size(), "LastNet", full.get("LastNet"),
                    "WeekNet", full.get("WeekNet"), "MonthNet", full.get("MonthNet"), "AccLast", full.get("AccLast"),
                    "AccWeek", full.get("AccWeek"), "AccMonth", full.get("AccMonth"), "TipSheetLastCnt", full.get("TipSheetLastCnt"),
                    "TipSheetWeekCnt", full.get("TipSheetWeekCnt"), "TipSheetMonthCnt", full.get("TipSheetMonthCnt")));
        }
        return GSON.toJsonTree(summaries);
    }

    // ---- results ----

    /**
     * A day's review at a track: how the best-rated horse ("Algo") and the experts' top pick did in
     * each finished race, and the exotics a box of the experts' four (or their four in each leg) hit.
     */
    private JsonElement trackResults(JsonObject req, long now)
    {
        Day day = races.day((int) num(req, "TrackId"), races.dayOf(num(req, "TimeStampUtc")));
        JsonObject json = new JsonObject();
        int[] algo = new int[3];
        int[] experts = new int[3];
        double[] algoPay = new double[3];
        double[] expertPay = new double[3];
        Map<Integer, List<JsonObject>> hits = new LinkedHashMap<>();
        Map<Integer, Integer> played = new LinkedHashMap<>();
        for (int betType : new int[]{7, 9, 10, 6, 14, 15})
        {
            hits.put(betType, new ArrayList<>());
            played.put(betType, 0);
        }
        List<Race> finished = new ArrayList<>();
        for (Race race : day == null ? Collections.<Race>emptyList() : day.Races)
        {
            if (RaceData.finished(race, now))
            {
                finished.add(race);
            }
        }
        for (Race race : finished)
        {
            tally(RaceData.topRated(race), algo, algoPay, now);
            tally(RaceData.consensus(race).get(0), experts, expertPay, now);
            for (JsonObject hit : exoticHits(race, now))
            {
                hits.get(hit.get("BetType").getAsInt()).add(hit);
            }
            for (int betType : hits.keySet())
            {
                if (legsBefore(race, betType) != null)
                {
                    played.put(betType, played.get(betType) + 1);
                }
            }
        }
        String[][] names = {{"7", "Exacta", "ExactaCount"}, {"9", "Trifecta", "TrifectaCount"}, {"10", "Superfecta", "SuperfectaCount"},
                {"6", "DailyDouble", "DoubleCount"}, {"14", "Pick3", "Pick3Count"}, {"15", "Pick4", "Pick4Count"}};
        for (String[] name : names)
        {
            json.add(name[1], GSON.toJsonTree(hits.get(Integer.parseInt(name[0]))));
            json.addProperty(name[2], played.get(Integer.parseInt(name[0])));
        }
        json.add("Pick5", GSON.toJsonTree(Collections.emptyList()));
        json.add("Pick6", GSON.toJsonTree(Collections.emptyList()));
        String[] places = {"Win", "Place", "Show"};
        for (int i = 0; i < 3; i++)
        {
            json.addProperty(places[i] + "Algo", algo[i]);
            json.addProperty(places[i] + "AlgoPayout", cents(algoPay[i]));
            json.addProperty(places[i] + "NonAlgo", experts[i]);
            json.addProperty(places[i] + "NonAlgoPayout", cents(expertPay[i]));
        }
        json.addProperty("WPSAlgo", algo[2]);
        json.addProperty("WPSAlgoPayout", cents(algoPay[0] + algoPay[1] + algoPay[2]));
        json.addProperty("WPSNonAlgo", experts[2]);
        json.addProperty("WPSNonAlgoPayout", cents(expertPay[0] + expertPay[1] + expertPay[2]));
        return json;
    }

    private static void tally(Entry pick, int[] counts, double[] pays, long now)
    {
        int finish = RaceData.finish(pick, now);
        double[] pay = RaceData.payouts(pick, now);
        for (int i = 0; i < 3; i++)
        {
            if (finish >= 1 && finish <= i + 1)
            {
                counts[i]++;
                pays[i] += pay[i];
            }
        }
    }

    /** The legs a bet of that kind ending at this race covers, or null if the card is too short. */
    private static List<Race> legsBefore(Race race, int betType)
    {
        int legs = betType == 6 ? 2 : betType == 14 ? 3 : betType == 15 ? 4 : 1;
        return race.number < legs ? null : race.day.Races.subList(race.number - legs, race.number);
    }

    /** Exotics ending at a finished race that the experts' four (box, or in each leg) hit. */
    private List<JsonObject> exoticHits(Race race, long now)
    {
        List<JsonObject> hits = new ArrayList<>();
        List<Entry> order = RaceData.finishOrder(race);
        List<Entry> box = RaceData.consensus(race);
        for (int betType : new int[]{7, 9, 10, 6, 14, 15})
        {
            List<Race> legs = legsBefore(race, betType);
            boolean hit = legs != null && RaceData.exotic(race, betType) > 0;
            int places = betType == 7 ? 2 : betType == 9 ? 3 : betType == 10 ? 4 : 0;
            for (int i = 0; hit && i < places; i++)
            {
                hit = box.contains(order.get(i));
            }
            for (int i = 0; hit && places == 0 && i < legs.size(); i++)
            {
                hit = RaceData.consensus(legs.get(i)).contains(RaceData.finishOrder(legs.get(i)).get(0));
            }
            if (hit)
            {
                int combinations = places == 2 ? 12 : places > 2 ? 24 : (int) Math.pow(4, legs.size());
                hits.add(o("TrackId", race.day.track.TrackId, "BetType", betType, "Race", "R" + race.number,
                        "BetAmount", 200, "Possibilities", combinations, "Payoff", RaceData.exotic(race, betType)));
            }
        }
        return hits;
    }

    private JsonElement recentExoticWins(JsonObject req, long now)
    {
        List<Race> finished = new ArrayList<>();
        for (Race race : races.races.values())
        {
            if (RaceData.finished(race, now))
            {
                finished.add(race);
            }
        }
        finished.sort(Comparator.comparingLong(race -> -race.post));
        List<JsonObject> wins = new ArrayList<>();
        for (Race race : finished)
        {
            wins.addAll(exoticHits(race, now));
        }
        int count = (int) num(req, "IntTag");
        return o("Results", count > 0 && wins.size() > count ? wins.subList(0, count) : wins);
    }

    private JsonElement checkForWinner(JsonObject req, long now)
    {
        Day day = races.day((int) num(req, "TrackId"), races.dayOf(num(req, "TimeStampUtc")));
        int number = (int) num(req, "MessageId");
        String program = str(req, "Message");
        int betType = (int) num(req, "IntTag");
        int places = betType == 1 ? 1 : betType == 2 || betType == 36 ? 2 : betType == 3 || betType == 35 || betType == 37 ? 3 : 0;
        if (day == null || number < 1 || number > day.Races.size() || program == null || places == 0)
        {
            return response(SUCCESS, null, 0);
        }
        Race race = day.Races.get(number - 1);
        for (Entry entry : race.Horses)
        {
            if (entry.Program.equalsIgnoreCase(program.trim()))
            {
                int finish = RaceData.finish(entry, now);
                int result = entry.Scratched ? 4 : !RaceData.finished(race, now) ? 1 : finish <= places ? 2 : 3;
                return response(SUCCESS, null, result);
            }
        }
        return response(SUCCESS, null, 0);
    }

    // ---- lobby lists ----

    /** Every entry of the day: the lists are drawn before scratches, so a scratched pick stays on them. */
    private List<Entry> runners(int offset)
    {
        List<Entry> runners = new ArrayList<>();
        for (Race race : races.racesOn(offset))
        {
            runners.addAll(race.Horses);
        }
        return runners;
    }

    /** The day's ten best-rated runners. */
    private List<Entry> topHorses(int offset)
    {
        List<Entry> runners = runners(offset);
        runners.sort((a, b) -> b.Rating - a.Rating);
        return runners.subList(0, Math.min(10, runners.size()));
    }

    /** In each race of the day, the mount of the leading jockey (by win rate) riding in it. */
    private List<Entry> topJockeyMounts(int offset)
    {
        List<Entry> mounts = new ArrayList<>();
        for (Race race : races.racesOn(offset))
        {
            Entry best = null;
            for (Entry entry : race.Horses)
            {
                if (!entry.Scratched && (best == null || jockeyWinPct(entry) > jockeyWinPct(best)))
                {
                    best = entry;
                }
            }
            mounts.add(best);
        }
        return mounts;
    }

    private int jockeyWinPct(Entry entry)
    {
        return races.data.Jockeys.get(entry.Jockey).WinPct;
    }

    /** Runners at 5/1 or longer on the morning line rated 60 or better, best first. */
    private List<Entry> longshots(int offset)
    {
        List<Entry> longshots = new ArrayList<>();
        for (Entry entry : runners(offset))
        {
            if (RaceData.decimal(RaceData.parseOdds(entry.ML)) >= 5 && entry.Rating >= 60)
            {
                longshots.add(entry);
            }
        }
        longshots.sort((a, b) -> b.Rating - a.Rating);
        return longshots.subList(0, Math.min(10, longshots.size()));
    }

    /** Lists are shortened to their first three for users without a subscription. */
    private List<Entry> shown(List<Entry> list, User user, long now)
    {
        return subscribed(user, now) ? list : list.subList(0, Math.min(3, list.size()));
    }

    private JsonObject pick(Entry entry, int rank, long now)
    {
        int finish = RaceData.finish(entry, now);
        double[] pay = RaceData.payouts(entry, now);
        int[] ml = RaceData.parseOdds(entry.ML);
        String[] cloth = RaceData.cloth(entry.Program);
        int field = 0;
        for (Entry other : entry.race.Horses)
        {
            field += other.Scratched ? 0 : 1;
        }
        int starts = 3 + stat(entry, 7, 0, 20);
        int wins = starts * winPct(entry) / 100;
        int seconds = Math.min(starts - wins, starts * (entry.seed % 20) / 100);
        return o("TrackId", entry.race.day.track.TrackId, "RaceId", entry.race.id, "RaceNumber", entry.race.number,
                "EstPostUtc", RaceData.utc(entry.race.post), "HorseId", entry.id, "HorseName", entry.Name,
                "ProgramNumber", entry.Program, "SaddleColor", cloth[0], "NumberColor", cloth[1], "Rank", rank,
                "TrackWizRating", entry.Rating, "MorningLineNumerator", ml[0], "MorningLineDenominator", ml[1],
                "IsScratched", entry.Scratched, "FieldCount", field, "TotalRaces", starts, "TotalWins", wins,
                "Total2nd", seconds, "Total3rd", Math.min(starts - wins - seconds, starts * (entry.seed % 15) / 100),
                "Finish", finish == 0 ? 0 : Math.min(finish, DID_NOT_PLACE), "Payout", finish >= 1 && finish <= 3 ? pay[finish - 1] : 0,
                "JockeyName", races.data.Jockeys.get(entry.Jockey).Name);
    }

    private List<JsonObject> picks(List<Entry> entries, long now)
    {
        List<JsonObject> picks = new ArrayList<>();
        for (Entry entry : entries)
        {
            picks.add(pick(entry, picks.size() + 1, now));
        }
        return picks;
    }

    private JsonElement topPicks(JsonObject req, User user, long now)
    {
        int offset = races.dayOf(num(req, "TimeStampUtc"));
        return o("TopHorses", picks(shown(topHorses(offset), user, now), now),
                "TopJockeys", picks(shown(topJockeyMounts(offset), user, now), now));
    }

    private JsonElement longshots(JsonObject req, User user, long now)
    {
        return GSON.toJsonTree(picks(shown(longshots(races.dayOf(num(req, "TimeStampUtc"))), user, now), now));
    }

    private JsonElement lobbyStats(JsonObject req, long now)
    {
        int offset = races.dayOf(num(req, "TimeStampUtc"));
        JsonObject json = new JsonObject();
        String[] lists = {"TopHorses", "TopJockeys", "Longshots"};
        List<List<Entry>> entries = new ArrayList<>();
        entries.add(topHorses(offset));
        entries.add(topJockeyMounts(offset));
        entries.add(longshots(offset));
        String[] tallies = {"Remaining", "Win", "Place", "Show", "NoPlace"};
        for (int i = 0; i < lists.length; i++)
        {
            int[] counts = new int[5];
            for (Entry entry : entries.get(i))
            {
                if (!entry.Scratched)
                {
                    counts[Math.min(RaceData.finish(entry, now), DID_NOT_PLACE)]++;
                }
            }
            for (int t = 0; t < tallies.length; t++)
            {
                json.addProperty(lists[i] + tallies[t], counts[t]);
            }
        }
        return json;
    }

    private JsonElement freeBets(JsonObject req, User user, long now)
    {
        List<JsonObject> bets = new ArrayList<>();
        for (Day day : races.days(races.dayOf(num(req, "TimeStampUtc"))))
        {
            for (Sheet sheet : day.sheets)
            {
                JsonObject provider = races.providers.get(sheet.ProviderId);
                for (Wager wager : sheet.Wagers)
                {
                    if (wager.Free)
                    {
                        bets.add(o("Wager", wagerJson(wager, user, now), "TipSheetName", sheet.Name, "TrackId", sheet.TrackId,
                                "EstPostUtc", RaceData.utc(wager.legs.get(0).post), "ForDate", races.localDate(sheet.Day),
                                "GradeYesterday", provider.get("WeekGrade"), "GradeWeek", provider.get("WeekGrade"),
                                "GradeMonth", provider.get("MonthGrade")));
                    }
                }
            }
        }
        return GSON.toJsonTree(bets);
    }

    private JsonElement searchList(JsonObject req)
    {
        List<JsonObject> horses = new ArrayList<>();
        for (Race race : races.racesOn(races.dayOf(num(req, "TimeStampUtc"))))
        {
            for (Entry entry : race.Horses)
            {
                horses.add(o("HorseId", entry.id, "HorseName", entry.Name, "ProgramNumber", entry.Program,
                        "SaddleColor", RaceData.cloth(entry.Program)[0], "TrackWizRating", entry.Rating, "RaceId", race.id,
                        "EstPostUtc", RaceData.utc(race.post), "TrackId", race.day.track.TrackId));
            }
        }
        return GSON.toJsonTree(horses);
    }

    private JsonElement adjustmentsForTrack(JsonObject req, User user, long now)
    {
        List<JsonObject> adjustments = new ArrayList<>();
        Day day = races.day((int) num(req, "IntTag"), races.dayOf(num(req, "TimeStampUtc")));
        if (user != null && day != null)
        {
            for (Map.Entry<List<Integer>, int[]> flag : user.horseFlags.entrySet())
            {
                Entry entry = races.entries.get(flag.getKey().get(1));
                if (entry != null && entry.race.day == day)
                {
                    String[] cloth = RaceData.cloth(entry.Program);
                    int[] live = races.odds(entry, now);
                    adjustments.add(o("RaceId", entry.race.id, "RaceNumber", entry.race.number, "HorseId", entry.id,
                            "OrderId", flag.getValue()[1], "UserAdjustmentFlags", flag.getValue()[0],
                            "LiveOddsNumerator", live[0], "LiveOddsDenominator", live[1], "HorseName", entry.Name,
                            "ProgramNumber", entry.Program, "SaddleColor", cloth[0], "NumberColor", cloth[1]));
                }
            }
        }
        return GSON.toJsonTree(adjustments);
    }

    // ---- horse details ----

    private JsonElement horseDetails(JsonObject req, User user, String host, long now)
    {
        Entry entry = races.entries.get((int) num(req, "HorseId"));
        if (entry == null)
        {
            return new JsonObject();
        }
        Race race = entry.race;
        int[] ml = RaceData.parseOdds(entry.ML);
        List<JsonObject> odds = new ArrayList<>();
        long until = Math.min(now, race.post);
        for (long at = Math.min(race.post - 60 * RaceData.MINUTE, until); at <= until; at += 5 * RaceData.MINUTE)
        {
            int[] live = races.odds(entry, at);
            odds.add(o("LiveOddsNumerator", live[0], "LiveOddsDenominator", live[1], "TimeStampUtc", RaceData.utc(at)));
        }
        List<JsonObject> tipSheets = new ArrayList<>();
        for (Sheet sheet : race.day.sheets)
        {
            List<JsonObject> wagers = new ArrayList<>();
            for (Wager wager : wagersWithLeg(race))
            {
                if (wager.sheet == sheet && RaceData.picks(wager, race).contains(entry.pp))
                {
                    wagers.add(wagerJson(wager, user, now));
                }
            }
            if (!wagers.isEmpty())
            {
                JsonObject provider = provider(sheet.ProviderId, host, now);
                tipSheets.add(o("ProviderId", sheet.ProviderId, "TipSheetName", sheet.Name, "ProviderColor", provider.get("BannerColor"),
                        "ProviderImage", provider.get("ImageUrl"), "ProviderAccuracyRating", provider.get("AccuracyRating"),
                        "Wagers", wagers));
            }
        }
        RaceData.Person jockey = races.data.Jockeys.get(entry.Jockey);
        int meet = 60 - 4 * entry.Jockey;
        int workoutDaysAgo = 3 + entry.seed % 9;
        return o("HorseId", entry.id, "HorseName", entry.Name, "HorseAge", age(entry), "HorseClassification", SEXES[entry.seed % SEXES.length],
                "MedicalEquipment", entry.seed % 4, "ClaimingPrice", race.ClaimingPrice, "Weight", weight(entry),
                "PostPosition", entry.pp, "ProgramNumber", entry.Program, "MorningLineNumerator", ml[0],
                "MorningLineDenominator", ml[1], "LiveOdds", odds, "JockeyName", jockey.Name,
                "TrainerName", races.data.Trainers.get(entry.Trainer).Name,
                "OwnerName", races.data.Owners.get(entry.seed % races.data.Owners.size()), "Alerts", alerts(entry, now),
                "PastResults", pastResults(entry), "TipSheets", tipSheets, "NoteJson", Collections.emptyList(),
                "TipJson", Collections.emptyList(), "RestDays", restDays(entry), "WorkoutDaysAgo", workoutDaysAgo,
                "WorkoutDate", races.localDate(race.day.Day - workoutDaysAgo),
                "WorkoutTime", String.format("0:%d.%02d", 47 + entry.seed % 4, entry.seed % 100), "WorkoutDistance", "4f",
                "WorkoutLocation", race.day.track.Abbreviation, "WorkoutHeatRank", 1 + entry.seed % 25,
                "WorkoutSpeed", entry.seed % 2 == 0 ? "B" : "H", "JockeyRaces", meet, "JockeyWin", meet * jockey.WinPct / 100,
                "JockeyPlace", meet * jockey.WinPct * 9 / 1000, "JockeyShow", meet * jockey.WinPct * 8 / 1000,
                "JockeyYearRaces", meet * 6, "JockeyYearWin", meet * 6 * jockey.WinPct / 100,
                "JockeyYearPlace", meet * 6 * jockey.WinPct * 9 / 1000, "JockeyYearShow", meet * 6 * jockey.WinPct * 8 / 1000);
    }

    private static int restDays(Entry entry)
    {
        return entry.FirstStart ? -1 : 14 + entry.seed % 40;
    }

    /** The horse's earlier starts, newest first, figured from its rating. */
    private List<JsonObject> pastResults(Entry entry)
    {
        List<JsonObject> results = new ArrayList<>();
        Race race = entry.race;
        List<Track> tracks = new ArrayList<>(races.tracks.values());
        int days = race.day.Day - restDays(entry);
        for (int k = 0; k < (entry.FirstStart ? 0 : 2 + entry.seed % 4); k++)
        {
            int own = Math.floorMod(entry.seed >> k, 100);
            int field = 6 + (entry.seed + k) % 5;
            int finish = 1 + (int) ((1 - 0.7 * (entry.Rating - 40) / 60.0) * own / 100.0 * field);
            Track track = k % 2 == 0 ? race.day.track : tracks.get((entry.seed + k) % tracks.size());
            results.add(o("TrackId", track.TrackId, "RaceDay", races.localDate(days), "NumHorses", field, "Finish", finish,
                    "RaceNumber", 1 + own % 9, "DistanceType", race.DistanceType, "RaceType", race.RaceType, "TrackType", (entry.seed + k) % 3 == 2 ? (race.TrackType == 1 ? 2 : 1) : race.TrackType,
                    "ClassRating", stat(entry, 4, 60, 115) + own % 7 - 3, "ClaimingPrice", race.ClaimingPrice,
                    "SpeedFigure", stat(entry, 5, 60, 102) + own % 11 - 5, "PaceFigure", stat(entry, 8, 60, 100) + own % 9 - 4,
                    "JockeyName", races.data.Jockeys.get((entry.Jockey + k) % races.data.Jockeys.size()).Name,
                    "JockeyId", (entry.Jockey + k) % races.data.Jockeys.size() + 1, "WeatherIcon", WEATHER[(entry.seed + k) % WEATHER.length]));
            days -= 21 + (entry.seed + k) % 14;
        }
        return results;
    }

    // ---- chat ----

    private ChatUser chatUser(String uid)
    {
        for (ChatUser user : chatUsers)
        {
            if (uid != null && uid.equals(user.uid))
            {
                return user;
            }
        }
        return null;
    }

    private List<Message> visibleMessages(int offset, long now)
    {
        List<Message> visible = new ArrayList<>();
        for (Message message : messages)
        {
            if (message.day == offset && !message.deleted && message.created <= now)
            {
                visible.add(message);
            }
        }
        return visible;
    }

    private JsonElement conversation(JsonObject req, String uid, long now)
    {
        int offset = races.dayOf(num(req, "TimeStampUtc"));
        if (uid != null)
        {
            chatSeen.put(uid, now);
        }
        List<Message> visible = visibleMessages(offset, now);
        // One conversation a day, numbered by its date (yyyymmdd).
        int topic = Integer.parseInt(races.today.plusDays(offset).toString().replace("-", ""));
        Set<Integer> shownUsers = new LinkedHashSet<>();
        Set<Integer> active = new LinkedHashSet<>();
        List<JsonObject> messageJson = new ArrayList<>();
        for (Message message : visible)
        {
            shownUsers.add(message.userId);
            if (message.created > now - 5 * RaceData.MINUTE)
            {
                active.add(message.userId);
            }
            String text = Base64.getEncoder().encodeToString(message.text.getBytes(StandardCharsets.UTF_8));
            messageJson.add(o("Id", message.id, "ChatTopicId", topic, "ChatUserId", message.userId, "ChatMessageStatus", 1,
                    "CreatedUtc", RaceData.utc(message.created), "UpdatedUtc", RaceData.utc(message.created), "Text", text,
                    "TrackTarget", message.trackTarget, "Upvotes", likesOf(message.id), "Downvotes", 0));
        }
        List<JsonObject> actions = new ArrayList<>();
        for (Map.Entry<List<Integer>, Integer> action : chatActions.entrySet())
        {
            boolean onShown = false;
            for (Message message : visible)
            {
                onShown |= message.id == action.getKey().get(1);
            }
            if (onShown && action.getValue() == 1)
            {
                shownUsers.add(action.getKey().get(0));
                actions.add(o("Id", actions.size() + 1, "Action", 1, "ChatTopicId", topic, "ChatMessageId", action.getKey().get(1),
                        "ChatUserId", action.getKey().get(0), "TimeUtc", 0));
            }
        }
        for (Map.Entry<String, Long> seen : chatSeen.entrySet())
        {
            ChatUser user = chatUser(seen.getKey());
            if (seen.getValue() > now - 5 * RaceData.MINUTE && user != null)
            {
                active.add(user.id);
            }
        }
        ChatUser me = chatUser(uid);
        if (me != null)
        {
            shownUsers.add(me.id);
        }
        List<JsonObject> userJson = new ArrayList<>();
        for (ChatUser user : chatUsers)
        {
            if (shownUsers.contains(user.id))
            {
                int count = 0;
                for (Message message : visible)
                {
                    count += message.userId == user.id ? 1 : 0;
                }
                userJson.add(o("Id", user.id, "Name", user.name, "Status", 1, "MessageCount", count, "TotalScore", 0,
                        "MonthScore", 0, "UserRank", 0, "ChatUserStanding", 0));
            }
        }
        String last = visible.isEmpty() ? null : RaceData.utc(visible.get(visible.size() - 1).created);
        return o("Topic", o("Id", topic, "Status", 1, "Sport", visible.size(), "LastMessageTimeUtc", last), "Messages", messageJson, "Actions", actions, "Users", userJson,
                "UsersActiveLast5Minutes", active.size());
    }

    private int likesOf(int messageId)
    {
        int likes = 0;
        for (Map.Entry<List<Integer>, Integer> action : chatActions.entrySet())
        {
            likes += action.getKey().get(1) == messageId && action.getValue() == 1 ? 1 : 0;
        }
        return likes;
    }

    private JsonElement createChatUser(JsonObject req, String uid)
    {
        String name = str(req, "Name");
        if (uid == null)
        {
            return o("Status", FAILURE, "Error", "Please sign in to chat.");
        }
        ChatUser existing = chatUser(uid);
        if (existing != null)
        {
            return o("Status", SUCCESS, "Data", existing.id);
        }
        if (name == null || name.trim().isEmpty())
        {
            return o("Status", FAILURE, "Error", "Please choose a username.");
        }
        for (ChatUser user : chatUsers)
        {
            if (user.name.equalsIgnoreCase(name.trim()))
            {
                return o("Status", FAILURE, "Error", "That username is already taken.");
            }
        }
        ChatUser user = new ChatUser();
        user.id = nextChatUserId++;
        user.name = name.trim();
        user.uid = uid;
        chatUsers.add(user);
        return o("Status", SUCCESS, "Data", user.id);
    }

    private JsonElement postChatMessage(JsonObject req, String uid, long now)
    {
        ChatUser user = chatUser(uid);
        String text = str(req, "Message");
        if (user == null)
        {
            return o("Status", FAILURE, "Error", "Create a chat username first.");
        }
        if (text == null || text.trim().isEmpty())
        {
            return o("Status", FAILURE, "Error", "The message is empty.");
        }
        Message message = new Message();
        message.id = messages.size() + 1;
        message.userId = user.id;
        message.created = now;
        message.text = text;
        message.trackTarget = (int) num(req, "IntTag");
        message.day = races.dayOf(num(req, "TimeStampUtc"));
        messages.add(message);
        return o("Status", SUCCESS, "Data", message.id);
    }

    private JsonElement deleteChatMessage(JsonObject req, String uid)
    {
        ChatUser user = chatUser(uid);
        int id = (int) num(req, "MessageId");
        for (Message message : messages)
        {
            if (message.id == id && user != null && message.userId == user.id)
            {
                message.deleted = true;
                return response(SUCCESS, null, 0);
            }
        }
        return response(FAILURE, "Only your own messages can be deleted.", 0);
    }

    private JsonElement postChatAction(JsonObject req, String uid)
    {
        ChatUser user = chatUser(uid);
        int id = (int) num(req, "MessageId");
        if (user == null || id < 1 || id > messages.size())
        {
            return response(FAILURE, "Create a chat username first.", 0);
        }
        chatActions.put(pair(user.id, id), (int) num(req, "IntTag"));
        return response(SUCCESS, null, 0);
    }

    // ---- what the user posts ----

    private JsonElement setUserPreference(JsonObject req, User user)
    {
        if (user == null)
        {
            return response(FAILURE, "Please sign in.", 0);
        }
        user.trackPrefs.put((int) num(req, "TrackId"), (int) num(req, "IntTag"));
        return response(SUCCESS, null, 0);
    }

    private JsonElement trackPrefs(User user)
    {
        List<JsonObject> prefs = new ArrayList<>();
        if (user != null)
        {
            for (Map.Entry<Integer, Integer> pref : user.trackPrefs.entrySet())
            {
                prefs.add(o("TrackId", pref.getKey(), "UserPreference", pref.getValue()));
            }
        }
        return GSON.toJsonTree(prefs);
    }

    private JsonElement setAdjustment(JsonObject req, User user)
    {
        Entry entry = races.entries.get((int) num(req, "HorseId"));
        if (user == null || entry == null || entry.race.id != num(req, "RaceId"))
        {
            return response(FAILURE, user == null ? "Please sign in." : "No such horse in that race.", 0);
        }
        user.horseFlags.put(pair(entry.race.id, entry.id), new int[]{(int) num(req, "IntTag"), (int) num(req, "MessageId")});
        return response(SUCCESS, null, 0);
    }

    private JsonElement setProviderAdjustment(JsonObject req, User user)
    {
        if (user == null)
        {
            return response(FAILURE, "Please sign in.", 0);
        }
        user.providerFlags.put(pair((int) num(req, "RaceId"), (int) num(req, "ProviderId")), (int) num(req, "IntTag"));
        return response(SUCCESS, null, 0);
    }

    private JsonElement updateClosestTrack(JsonObject req, User user)
    {
        if (user != null)
        {
            user.closestTrack = (int) num(req, "TrackId");
        }
        return response(SUCCESS, null, 0);
    }

    private JsonElement refreshUser(JsonObject claims, User user)
    {
        if (user != null)
        {
            user.email = str(claims, "email");
        }
        return response(SUCCESS, null, 0);
    }

    private JsonElement setNotificationToken(JsonObject req, User user)
    {
        if (user == null)
        {
            return response(FAILURE, "Please sign in.", 0);
        }
        user.fcmToken = str(req, "FCMToken");
        return response(SUCCESS, null, 0);
    }

    synchronized String notificationToken(String uid)
    {
        User user = users.get(uid);
        return user == null ? null : user.fcmToken;
    }

    private JsonElement addSurvey(JsonObject req, User user)
    {
        if (user != null)
        {
            user.surveys.add(o("Question", num(req, "MessageId"), "Answer", num(req, "IntTag"), "Feedback", str(req, "Message")));
        }
        return response(SUCCESS, null, 0);
    }

    // ---- helpers ----

    private static JsonObject response(int status, String error, int data)
    {
        return o("Status", status, "Error", error, "Data", data);
    }

    private static double cents(double dollars)
    {
        return Math.round(dollars * 100) / 100.0;
    }

    private static List<Integer> pair(int a, int b)
    {
        List<Integer> key = new ArrayList<>();
        key.add(a);
        key.add(b);
        return key;
    }

    private static long num(JsonObject json, String key)
    {
        JsonElement value = json.get(key);
        return value == null || !value.isJsonPrimitive() ? 0 : value.getAsLong();
    }

    private static String str(JsonObject json, String key)
    {
        JsonElement value = json.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... pairs)
    {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
        {
            Object value = pairs[i + 1];
            if (value != null)
            {
                json.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return json;
    }
}
