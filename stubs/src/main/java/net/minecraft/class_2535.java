// Stand-in for the game's ClientConnection: its packet listener names the phase; it can be closed.
package net.minecraft;

public class class_2535 {
    /** Set by the stand-in server as the connection moves through its phases. */
    public class_2547 listener = new class_635();
    private boolean open = true;

    public class_2547 method_10744() {
        return listener;
    }

    public boolean method_10758() {
        return open;
    }

    public void method_10747(class_2561 reason) {
        if (open) {
            open = false;
            System.out.println("Disconnected: " + reason);
        }
    }
}
