/*
 * Defines the pluggable contract for encrypting a request body. The default implementation reports
 * type 0 and returns the body unchanged.
 */
package com.dorlavan.adsdk.network;

public class EncrptFactory {


    public interface Encrptor {
        int getType();

        byte[] encrypt(byte[] rawBody);
    }

    public static EncrptFactory.Encrptor defaultEncrpter() {
        return new Encrptor() {

            @Override
            public int getType() {
                return 0;
            }


            @Override
            public byte[] encrypt(byte[] rawBody) {
                return rawBody;
            }

        };
    }

}
