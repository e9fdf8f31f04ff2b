/*
 * Turns a history list with its newest entries at the end into a newest-first list without
 * duplicates, capped in length. Both methods reverse the list, deduplicate through a LinkedHashSet
 * that keeps each string at its first (newest) position, then copy entries up to the cap.
 */
package com.oblelin.parking.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ListDeduper {

    /**
     * Cap is ten, with j counting 9 down to 0. Example: [a,b,a,c] reverses to [c,a,b,a] and
     * dedupes to [c,a,b]. Null or empty input is returned as the same object.
     */
    public static ArrayList<String> distinctRecent(ArrayList<String> histories){
        if(histories==null || histories.size()==0){
            return histories;
        }
        ArrayList<String> reHistories = new ArrayList<>();
        for(int i=histories.size()-1;i>=0;i--){
            reHistories.add(histories.get(i));
        }

        Set<String> set = new LinkedHashSet<>();
        set.addAll(reHistories);
        reHistories.clear();
        int j = 9;
        for(String item: set){
            if(j < 0){
                break;
            }
            j--;
            reHistories.add(item);
        }
        return reHistories;
    }

    /**
     * Same steps with the cap set by limit; limit 0 or less gives an empty list, since j starts
     * below zero.
     */
    public static ArrayList<String> distinctRecentLimit(ArrayList<String> histories,int limit){
        if(histories==null || histories.size()==0){
            return histories;
        }
        ArrayList<String> reHistories = new ArrayList<>();
        for(int i=histories.size()-1;i>=0;i--){
            reHistories.add(histories.get(i));
        }

        Set<String> set = new LinkedHashSet<>();
        set.addAll(reHistories);
        reHistories.clear();
        int j = limit - 1;
        for(String item: set){
            if(j < 0){
                break;
            }
            j--;
            reHistories.add(item);
        }
        return reHistories;
    }
}
