package host;

/**
 * Stand-in for the keys that the device's native library "native_method" hands out
 * (NativeMethod.getString2/3/5). Kept in one place: the native stand-in gives them to the game,
 * the stand-in game server and resource server encrypt and decrypt with them.
 */
public final class Keys {
    /** getString2: the key of the game server's answers. */
    public static final String RESPONSE = "host-response-16";
    /** getString3: the key of encrypted assets and patch files. */
    public static final String ASSET = "host-asset-key16";
    /** getString5: the key of the game's requests. */
    public static final String REQUEST = "host-request-k16";

    private Keys() {
    }
}
