package com.tencent.smtt.security;

/**
 * MD5 digest, on the platform's java.security implementation.
 */
class Md5MessageDigest extends MessageDigest {

    private final java.security.MessageDigest digest;

    Md5MessageDigest() {
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void update(byte[] data) {
        digest.update(data);
    }

    @Override
    public byte[] digest(byte[] data) {
        return digest.digest(data);
    }

    @Override
    public byte[] digest() {
        return digest.digest();
    }
}
