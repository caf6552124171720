/*
 * Rolls a role's second word map over to a new day and then saves the role. It compares the role's
 * word-card list date with now by calendar year and day of year. On a different day it takes 100
 * off every count above 100 and resets the date to now. Either way, a new thread saves the role to
 * SharedPreferences, updates it in the stored role list, and then pushes all roles of username
 * remote, in that order. The method returns before that thread finishes.
 */
package edu.cmu.pocketsphinx.demo.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import edu.cmu.pocketsphinx.demo.game.RoleCharacter;

public class ExpireUtil {

    public static void setWordMapListExpire(RoleCharacter character, SharedPreferences sharedPreferences1, String username, Activity activity){
        Date date1 = character.getWordCardListCreatedDate();
        Date date2 = new Date();
        // 创建两个 Calendar 对象
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        // 比较两个日期的年份和一年中的第几天
        boolean isSameDay = (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) &&
                (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));

        // Both year and day of year must match: day 1 of 2024 and day 1 of 2025 differ.
        if(isSameDay){
            Log.e("PocketSphinxActivity1","两个日期是同一天");
        }else {
            Log.e("PocketSphinxActivity1","不是同一天,删除列表");
            HashMap<String, Integer> wordMapListSecond = character.getWordMapListSecond();
            // Counts change in the map the getter returned, e.g. 150 becomes 50 while 100 and 40
            // stay.
            wordMapListSecond.replaceAll((word, count) -> {
                // 计算大于100的减100
                if (count > 100) {
                    return count - 100;
                } else {
                    return count;
                }
            });
            character.setWordMapListSecond( wordMapListSecond);
            Log.e("PocketSphinxActivity","不是同一天，才更新 日期");
            // The date is reset only here, so a second call on the same day takes nothing more
            // off.
            character.setWordCardListCreatedDate(new Date());
        }

        new Thread(
                ()->{
                    character.saveCharacterState(sharedPreferences1);
                    RoleCharacter.updateOneRoleToSpList(character,activity);
                    RoleCharacter.updateVoRemoteAll(username,activity);
                }
        ).start();

    }
}
