// Stand-in for the game's ClientPlayNetworkHandler: the play phase; the stand-in server prints what it gets.
package net.minecraft;

public class class_634 implements class_2547 {
    private final class_2535 connection;

    public class_634(class_2535 connection) {
        this.connection = connection;
    }

    public void method_45730(String command) {
        if (connection.method_10758()) {
            System.out.println("[server] received /" + command);
        }
    }
}
