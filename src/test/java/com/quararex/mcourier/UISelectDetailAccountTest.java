/*
 * Checks the monthly bonus and penalty statements reached from UIStartZero's accounts button
 * through UISelectDetailAccount, and the per-day screen UIShowDetailAccountDate opened from a list
 * row. Before each test, setUp rewrites every field of the server's bonuses and penalties rows in
 * place, replacing two fixed year-month prefixes with this month and the previous one. The
 * expected texts are built from ym and my, which come from the same YearMonth.now() value.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quararex.StandIn;
import com.quararex.meestexpress.mcourier.R;

import java.time.YearMonth;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The statements of data.json (December and November 2026), moved to this month and the one before, since the screens take the month from the device clock. */
@RunWith(RobolectricTestRunner.class)
public class UISelectDetailAccountTest {

    private StandInServer server;

    private final YearMonth thisMonth = YearMonth.now();
    /**
     * ym is year-month and my is month-year with a dash: for month 3 of year YYYY, ym is YYYY-03
     * and my is 03-YYYY.
     */
    private final String ym = thisMonth.toString(), my = String.format("%02d-%d", thisMonth.getMonthValue(), thisMonth.getYear());

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // minusMonths crosses the year boundary, so in month 1 the value before is month 12 of the
        // previous year.
        YearMonth before = thisMonth.minusMonths(1);
        for (String table : new String[]{"bonuses", "penalties"}) {
            for (Map<String, String> row : server.store().table(table)) {
                for (Map.Entry<String, String> field : row.entrySet()) {
                    // The rewritten prefix is the two-digit year getYear() % 100, then the
                    // zero-padded month; month 3 of a year ending in 27 gives 27-03-.
                    field.setValue(field.getValue().replace("26-12-", thisMonth.getYear() % 100 + "-" + String.format("%02d", thisMonth.getMonthValue()) + "-")
                            .replace("26-11-", before.getYear() % 100 + "-" + String.format("%02d", before.getMonthValue()) + "-"));
                }
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The accounts button of the start of day, then one of this month's statements. */
    private <T extends Activity> T openThisMonth(int button, Class<T> screen) throws Exception {
        UIStartZero zero = Robolectric.buildActivity(UIStartZero.class).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.texts(zero).contains("Петренко Іван Миколайович")));
        zero.findViewById(R.id.myButtonDetailAccounts).performClick();
        UISelectDetailAccount select = Robolectric.buildActivity(UISelectDetailAccount.class, StandIn.nextActivity()).setup().get();
        // The button id decides which statement opens; the screen class passed in must match it.
        select.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, StandIn.nextActivity()).setup().get();
    }

    /** Taps a row of the list and opens the day it leads to. */
    private UIShowDetailAccountDate openDay(ListView list, int row) throws Exception {
        // The item click is performed with no view and with both position and id set to the row
        // index.
        list.performItemClick(null, row, row);
        Intent day = StandIn.nextActivity();
        assertEquals(UIShowDetailAccountDate.class.getName(), day.getComponent().getClassName());
        return Robolectric.buildActivity(UIShowDetailAccountDate.class, day).setup().get();
    }

    @Test
    public void bonusesOfTheMonthByDayAndTheEntriesOfADay() throws Exception {
        YearMonth next = thisMonth.plusMonths(1);
        server.store().add("bonuses", "CourierIdRef", "0x9F3A5C7E1B2D4F60718293A4B5C6D7E8", "Date", (next.getYear() + 2000) + next.toString().substring(4) + "-01 00:00:00", "Summa", "7.00");
        // The month view must leave out the 7.00 bonus just added at the first instant of the
        // following month.
        UIShowDetailAccount month = openThisMonth(R.id.myButtonDetailAccountsThisMonth, UIShowDetailAccount.class);
        // the 20 November entry and one at the 1st of the next month 00:00 lie outside the month the screen asked for
        assertTrue(StandIn.waitFor(() -> StandIn.texts(month).contains(" - 535.00 грн.\n" + ym + "-01\n275.00\n" + ym + "-02\n200.00\n" + ym + "-03\n60.00")));
        UIShowDetailAccountDate day = openDay(month.getListView(), 0);
        // Each entry is matched as timestamp, kind and four figures; the second condition checks
        // only the evening entry's time and figures.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(day).contains("01-" + my + " 09:30:00\nДоставка\n12\n0\n15.00\n200.00")
                && StandIn.texts(day).contains(" 18:10:00\nЗабір\n3\n0\n25.00\n75.00")));
    }

    @Test
    public void penaltiesOfTheMonthAndTheDayOfOne() throws Exception {
        UIShowDetailPenaltyAccount penalties = openThisMonth(R.id.myButtonPenaltyThisMonth, UIShowDetailPenaltyAccount.class);
        // A single 100.00 penalty on the 3rd makes both the header sum and the total 100.00.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(penalties).contains(" - 100.00 грн.\nВсього: 100.00\n" + ym + "-03 12:00:00\nЗапізнення на склад\n100.00")));
        UIShowDetailAccountDate day = openDay(penalties.getListView(), 0);
        // The day header writes the date with dots, so the dashes in my are swapped: 03-YYYY
        // becomes 03.YYYY.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(day).contains("Нарахування за 03." + my.replace('-', '.') + "\n03-" + my + " 08:00:00\nПовернення\n2\n0\n30.00\n60.00")));
    }
}
