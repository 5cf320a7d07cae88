/*
 * Works out which horses the tip sheets agree on for a race. The public consensusList overloads
 * take up to four consensus horse ids already set on a RaceJson or RaceDynamicJson and map them to
 * horse objects in that order. The private helpers compute agreement locally. getConsensus groups
 * matching wagers of bet types 1 to 3 from different tip sheets, using checkBetEquality to compare
 * their horse and race lists. consensusArray then picks one group per bet type, preferring larger
 * groups and then the higher-rated horse, and never reusing a horse.
 */
package com.norbevik.trackwiz.Helpers;

import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.RaceDynamicJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.RaceTipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;

import java.util.ArrayList;
import java.util.List;

public class ConsensusHelper {

    /**
     * True only if a non-scratched horse has this program number, compared ignoring case.
     */
    private static boolean containsOriginal(String programNumber, List<HorseRaceJson> originalHorses) {
        for (HorseRaceJson horse : originalHorses) {
            if (horse.ProgramNumber.equalsIgnoreCase(programNumber) && !horse.IsScratched) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens all wagers, then greedily groups each unclaimed wager with every later unclaimed
     * one that has the same bet type (1 to 3), comes from a different tip sheet and has equal
     * picks. Example: wagers A, B and C of one type from three sheets, where A equals both B and
     * C, form one group [A, B, C]. A wager that matches nothing is dropped.
     */
    private static List<List<TipSheetWagerJson>> getConsensus(List<RaceTipSheetSummaryJson> tips) {

        List<TipSheetWagerJson> wagers = new ArrayList<>();
        for (RaceTipSheetSummaryJson tip : tips) {
            if (tip.Wagers != null) {
                wagers.addAll(tip.Wagers);
            }
        }
        // Marks wagers already placed in a group, so each wager appears in at most one group.
        boolean[] flags = new boolean[wagers.size()];

        // for each wager in tips, find the matching consensus bets

        // for each wager
        List<List<TipSheetWagerJson>> consensusBets = new ArrayList<>();

        for (int i = 0; i < wagers.size(); i++) {
            if (!flags[i]) {
                List<TipSheetWagerJson> consensusBet = new ArrayList<>();
                boolean first = true;

                // for each other wager
                for (int j = i + 1; j < wagers.size(); j++) {

                    // if the two bets match
                    if (!flags[j] && wagers.get(i).BetType == wagers.get(j).BetType && wagers.get(i).TipSheetId != wagers.get(j).TipSheetId
                            && wagers.get(i).BetType > 0 && wagers.get(i).BetType < 4 && checkBetEquality(wagers.get(i), wagers.get(j))) {

                        // The first wager is added only once a match is found, so a lone wager
                        // never forms a group.
                        if (first) {
                            flags[i] = true;
                            consensusBet.add(wagers.get(i));
                            first = false;
                        }
                        flags[j] = true;
                        consensusBet.add(wagers.get(j));
                    }
                }

                if (consensusBet.size() > 0) {
                    consensusBets.add(consensusBet);
                }
            }
        }

        return consensusBets;
    }

    /**
     * Walks the first wager's lists and indexes into the second's at the same positions, so the
     * second's lists must be at least as long; extra entries in the second are not compared.
     */
    private static boolean checkBetEquality(TipSheetWagerJson one, TipSheetWagerJson two) {

        int innerCount = 0;
        for (List<Integer> bet : one.HorseIds) {
            int count = 0;
            for (Integer number : bet) {
                if (number.compareTo(two.HorseIds.get(innerCount).get(count)) != 0) {
                    return false;
                }
                count++;
            }
            innerCount++;
        }

        innerCount = 0;
        for (Integer number : one.RaceNumbers) {
            if (!number.equals(two.RaceNumbers.get(innerCount))) {
                return false;
            }
            innerCount++;
        }

        return true;
    }

    private static TipSheetWagerJson[] consensusArray(List<List<TipSheetWagerJson>> consensusBets, List<HorseRaceJson> originalHorses) {

        // Slot i holds the chosen wager for bet type i+1; a slot with no candidate stays null.
        TipSheetWagerJson[] consensusArray = new TipSheetWagerJson[3];

        List<HorseRaceJson> usedHorses = new ArrayList<>();

        if (consensusBets.size() > 0) {

            for (int i = 0; i < 3; i++) {

                List<TipSheetWagerJson> consensusBet = null;
                HorseRaceJson horseFound = null;
                for (List<TipSheetWagerJson> bet : consensusBets) {
                    horseFound = findHorseFromWager(bet.get(0), originalHorses);
                    // A group qualifies for this slot when its bet type matches and its lead horse
                    // was not picked for an earlier slot.
                    if (bet.get(0).BetType == (i + 1) && !usedHorses.contains(horseFound)) {
                        if (consensusBet == null) {
                            consensusBet = bet;
                        } else {
                            if (bet.size() > consensusBet.size()) {
                                consensusBet = bet;
                            } else if (bet.size() == consensusBet.size()) {
                                HorseRaceJson pickedHorse = findHorseFromWager(consensusBet.get(0), originalHorses);
                                if (horseFound.TrackWizRating > pickedHorse.TrackWizRating) {
                                    consensusBet = bet;
                                }
                            }
                        }
                    }
                }

                if (consensusBet != null) {
                    consensusArray[i] = consensusBet.get(0);
                    horseFound = findHorseFromWager(consensusBet.get(0), originalHorses);

                    if (horseFound != null) {
                        usedHorses.add(horseFound);
                    }
                }
            }
        }

        return consensusArray;
    }

    /**
     * Matches on the first horse of the first leg only. Returns null for a null wager or when no
     * horse matches.
     */
    private static HorseRaceJson findHorseFromWager(TipSheetWagerJson bet, List<HorseRaceJson> originalHorses) {

        if (bet != null) {
            for (HorseRaceJson horse : originalHorses) {
                if (horse.HorseId == bet.HorseIds.get(0).get(0)) {
                    return horse;
                }
            }
        }
        return null;
    }

    /**
     * Returns the consensus horses in order 1 to 4, taking the first match for each id and
     * skipping ids with no matching horse, so the list has zero to four entries. A null race gives
     * an empty list.
     */
    public static List<HorseRaceJson> consensusList(List<HorseRaceJson> originalHorses, List<RaceTipSheetSummaryJson> tips, RaceJson race) {

        List<HorseRaceJson> finalList = new ArrayList<>();

        if (race != null) {
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId1 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId2 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId3 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId4 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
        }
        return finalList;
    }

    /**
     * Same lookup as the other overload, reading the ids from the dynamic race data.
     */
    public static List<HorseRaceJson> consensusList(List<HorseRaceJson> originalHorses, RaceDynamicJson race) {

        List<HorseRaceJson> finalList = new ArrayList<>();

        if (race != null) {
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId1 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId2 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId3 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
            for (HorseRaceJson horse : originalHorses) {
                if (horse != null && race.ConsensusHorseId4 == horse.HorseId) {
                    finalList.add(horse);
                    break;
                }
            }
        }
        return finalList;
    }
}
