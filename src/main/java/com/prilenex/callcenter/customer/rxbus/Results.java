/*
 * Supplies one shared Rx predicate that parses a response string as JSON and passes it only when
 * its StatusCode equals "200".
 */
package com.prilenex.callcenter.customer.rxbus;

import com.prilenex.callcenter.customer.utils.Out;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public final class Results {
    private Results() {
        throw new AssertionError("No instance");
    }

    /**
     * A single stateless instance, so isSuccess returns the same object on every call.
     */
    private static final Func1<String, Boolean> SUCCESS = new Func1<String, Boolean>() {

        @Override
        public Boolean call(String o) {

            Boolean result = false;
            try {
                Out.print("Results:" + o);
                JSONObject jsonObject = new JSONObject(o);
                String status = jsonObject.getString("StatusCode");
                // getString throws when either key is missing, which makes the result false. So
                // {"StatusCode":"200"} without a Message fails, and so does text that is not JSON.
                // A numeric 200 is coerced to "200" and passes.
                String msg = jsonObject.getString("Message");

                if(!status.equals("200")){
                    result = false;
                }else {
                    result = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    /**
     * Returns a {@link Func1} which checks if a response was successful.
     */
    public static Func1<String, Boolean> isSuccess() {
        return SUCCESS;
    }

}
