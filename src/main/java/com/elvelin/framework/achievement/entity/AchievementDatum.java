/*
 * Groups one person's achievements with a timestamp. It can build fixed or random sample data,
 * average the completion ratios of its achievements, and split the timestamp into parts for
 * display. getTotalPercent relies on Achievement.getPercent for each item, and getDateDescription
 * formats time through DateDescription.
 */
package com.elvelin.framework.achievement.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AchievementDatum implements Serializable {
    public String name;
    public List<Achievement> achievements;
    /**
     * Defaults to the moment of creation, so sample data is dated now.
     */
    public long time = System.currentTimeMillis();
    public String shopName;
    public String shopId;

    public static AchievementDatum createExample() {
        AchievementDatum datum = new AchievementDatum();
        datum.name = "张三";
        datum.shopName = "示例商铺";
        datum.achievements = new ArrayList<>();

        // The four items give ratios of 0.50, 0.50, 1.01 and 0.17, since 80 / 480 rounds to 0.17.
        Achievement item1 = new Achievement();
        item1.sale = "25000.00";
        item1.sale_t = "50000.00";
        item1.sort = "1";
        item1.taskname = "非手机销售额(元)";
        datum.achievements.add(item1);

        Achievement item11 = new Achievement();
        item11.sale = "25000.00";
        item11.sale_t = "50000.00";
        item11.sort = "4";
        item11.taskname = "非手机销售额(元)";
        datum.achievements.add(item11);

        Achievement item2 = new Achievement();
        item2.sale = "503";
        item2.sale_t = "500";
        item2.sort = "2";
        item2.taskname = "电商节双十一促销领券(次)";
        datum.achievements.add(item2);

        Achievement item3 = new Achievement();
        item3.sale = "80";
        item3.sale_t = "480";
        item3.sort = "3";
        item3.taskname = "手机销售额(元)";
        datum.achievements.add(item3);

        return datum;
    }

    public static AchievementDatum createRandomExample() {
        Random random = new Random();
        AchievementDatum datum = new AchievementDatum();
        datum.name = "张三";
        datum.shopName = "示例商铺";
        datum.achievements = new ArrayList<>();

        Achievement item1 = new Achievement();
        // nextInt(50000) gives 0 to 49999, so this ratio stays below 1.00.
        item1.sale = random.nextInt(50000) + "";
        item1.sale_t = "50000.00";
        item1.sort = "1";
        item1.taskname = "非手机销售额(元)";
        datum.achievements.add(item1);

        Achievement item11 = new Achievement();
        item11.sale = random.nextInt(50000) + "";
        item11.sale_t = "50000.00";
        item11.sort = "4";
        item11.taskname = "非手机销售额(元)";
        datum.achievements.add(item11);

        Achievement item2 = new Achievement();
        // Sales range from 0 to 999 against a target of 500, so this ratio can exceed 1.00.
        item2.sale = random.nextInt(1000) + "";
        item2.sale_t = "500";
        item2.sort = "2";
        item2.taskname = "电商节双十一促销领券(次)";
        datum.achievements.add(item2);

        Achievement item3 = new Achievement();
        item3.sale = random.nextInt(480) + "";
        item3.sale_t = "480";
        item3.sort = "3";
        item3.taskname = "手机销售额(元)";
        datum.achievements.add(item3);

        // The bound is drawn again on each pass, so the loop stops at the first draw that is not
        // above i; the number of extra items is not spread evenly over 0 to 9.
        for (int i = 0; i < random.nextInt(10); i++) {
            Achievement item11Last = new Achievement();
            item11Last.sale = random.nextInt(480) + "";
            item11Last.sale_t = "480";
            // Random sort values from 0 to 9 can repeat each other and the fixed ones.
            item11Last.sort = random.nextInt(10) + "";
            item11Last.taskname = "手机销售额(元)";
            datum.achievements.add(item11Last);
        }

        return datum;
    }

    public DateDescription getDateDescription() {
        return new DateDescription(time);
    }

    public BigDecimal getTotalPercent() {
        BigDecimal total = BigDecimal.ZERO;
        // A null or empty list returns ZERO and skips the division by the size.
        if (achievements == null || achievements.size() <= 0) return total;
        for (Achievement achievement : achievements) {
            total = total.add(achievement.getPercent());
        }
        // Averages ratios that are already rounded. For the fixed sample, 0.50 + 0.50 + 1.01 +
        // 0.17 = 2.18, and 2.18 / 4 = 0.545, which rounds half up to 0.55.
        total = total.divide(new BigDecimal(achievements.size()), 2, RoundingMode.HALF_UP);
        return total;
    }

    /**
     * Splits a timestamp into a year-month text, a three-letter weekday and a day of the month,
     * using the default time zone of Calendar.getInstance.
     */
    public static class DateDescription {
        public String yearMonth;
        public String weekName;
        public String dayOfMonth;

        public static final String[] weekNames = new String[]{
                "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"
        };

        public DateDescription(long time) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Calendar.MONTH counts from 0, so 1 is added to show months 1 to 12.
            yearMonth = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
            // 星期日是从1开始计数
            weekName = getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
            dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }

        public final String getWeekName(int dayOfWeek) {
            // Maps DAY_OF_WEEK 1 to index 0 (SUN) and 7 to index 6 (SAT); any other value returns
            // an empty string.
            int weekPosition = dayOfWeek - 1;
            if (weekPosition >= 0 && weekPosition < weekNames.length) {
                return weekNames[weekPosition];
            } else {
                return "";
            }
        }
    }
}
