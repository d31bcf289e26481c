// Stand-in for the app's backend, which can't be had: api/coin.do (the coin balance, the sum of the ledger).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.*;

class CoinModule extends StubServer.Module {
    CoinModule(StubServer s) {
        super(s, "coin");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        if (!op.equals("count")) return null;
        int sum = 0;
        for (JSONObject c : s.where("coins", "userId", s.myId(r))) sum += c.optInt("delta");
        return ok(o("count", String.valueOf(sum)));
    }
}
