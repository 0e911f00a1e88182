package com.tencent.smtt.security;

import java.security.NoSuchAlgorithmException;

/***
 * include MD5 and SHA-1,please use MessageDigest.getInstance() to get the MessageDigest object.
 */
public abstract class MessageDigest {


    /**
     *
     * @param algorithm
     *  the type of hash algorithm you want to use(only allow MD5 and SHA-1)
     * @return a MessageDigest object
     * @throws java.security.NoSuchAlgorithmException
     */
    public static MessageDigest getInstance(String algorithm) throws NoSuchAlgorithmException
    {
        MessageDigest provider = null;
        // A null name returns null instead of throwing, so callers must check for null as well as
        // catch NoSuchAlgorithmException.
        if( ( algorithm == null ) ){
            provider = null;
        }
        else if(algorithm.equals("SHA-1")){
            provider = new Sha1MessageDigest();
        }
        else if(algorithm.equals("MD5"))
        {
            provider = new Md5MessageDigest();
        }else{
            throw new NoSuchAlgorithmException();
        }
        return provider;

    }

    /**
     *update data
     * @param data
     */
    public abstract void update(byte[] data);

    /**
     *Calculating data's hash code.
     * @param data
     * @return hash data
     */
    public abstract byte [] digest(byte[] data);

    /**
     * Calculating all data's hash code after update.
     * @return hash data
     */
    public abstract byte [] digest();

}
