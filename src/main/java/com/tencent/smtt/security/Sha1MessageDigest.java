package com.tencent.smtt.security;

/**
 * SHA-1 digest, on the platform's java.security implementation.
 */
class Sha1MessageDigest extends MessageDigest {

    private final java.security.MessageDigest digest;

    Sha1MessageDigest() {
        try {
            digest = java.security.MessageDigest.getInstance("SHA-1");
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
