// Stand-in for the game's ClientLoginNetworkHandler: the login phase.
package net.minecraft;

public class class_635 implements class_2547 {
}
