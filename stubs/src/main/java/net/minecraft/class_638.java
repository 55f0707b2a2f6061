// Stand-in for the game's ClientWorld: present once the server has sent the world.
package net.minecraft;

public class class_638 {
}
