package com.lanritra.basicprj.bean.response;

/**
 * Reply of buildOrder: the server's order id, which the channel pay carries as its cp order id.
 */
public class DeepCreateResponse extends ResultWrapper {
    /**
     * The server's order id, which is a different value from the game's orderid in OUniPayParams.
     */
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
