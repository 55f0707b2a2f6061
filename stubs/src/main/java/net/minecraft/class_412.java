// Stand-in for the game's ConnectScreen; it implements the mod's accessor, which the loader's mixin adds in the game.
package net.minecraft;

import com.veltavia.joiningworldfix.mixin.ConnectScreenAccessor;

public class class_412 extends class_437 implements ConnectScreenAccessor {
    private final class_437 parent;
    private class_2535 field_2411;

    private class_412(class_437 parent, class_639 address) {
        super(class_2561.method_43470("Connecting to " + address.host() + ":" + address.port()));
        this.parent = parent;
    }

    /** Shows this screen, records the server entry and opens a connection in the login phase. */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
                                   boolean quickPlay, Object cookieStorage) {
        class_412 screen = new class_412(parent, address);
        client.method_1507(screen);
        client.serverEntry = info;
        client.connection = screen.field_2411 = new class_2535();
    }

    /** Goes back to the parent once the connection is closed. */
    @Override
    public void tick() {
        if (field_2411 != null && !field_2411.method_10758()) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public class_2535 jwf$getConnection() {
        return field_2411;
    }
}
