/*
 * Carries a single computed JBY procedure amount as an int.
 */
package cn.com.solrito.app.bean.httpResponse;

public class CalculateJBYProcedureAmountResponse {

    /**
     * jbyProcedureAmount : 13152
     */

    public int jbyProcedureAmount;
}
