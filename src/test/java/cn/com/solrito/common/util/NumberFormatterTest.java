/*
 * Pins NumberFormatter by example: two decimals are cut, not rounded (1234.567 gives "1,234.56"),
 * and 0.29 yuan must give 29 cents even though 0.29 times 100 in double falls just under 29.
 */
package cn.com.solrito.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void moneyIsCutNotRoundedToTwoPlacesWithGrouping() {
        assertEquals("1,234.56", NumberFormatter.formatMoney(1234.567));
        assertEquals("123.45", NumberFormatter.formatFen(12345.9));
    }

    @Test
    public void yuanToCentsSurvivesBinaryFractions() {
        assertEquals(29, NumberFormatter.toCents(0.29));
        assertEquals("1.23", NumberFormatter.formatTruncated(1.2346));
    }
}
