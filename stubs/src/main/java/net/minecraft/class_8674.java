// Stand-in for the game's ClientConfigurationNetworkHandler: the configuration phase.
package net.minecraft;

public class class_8674 implements class_2547 {
}
