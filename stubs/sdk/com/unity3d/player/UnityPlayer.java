package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's UnityPlayer (the engine host, which no registry serves): instead of handing
 * a message to a game object's script, it prints it and keeps it in the order sent.
 */
public class UnityPlayer {

    /** The messages sent to the game: "gameObject.method(message)". */
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    /**
     * Unity hands the message to the game object's script later, on its own thread; this stub
     * records it at once, on the caller's thread.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        System.out.println("to Unity: " + line);
        sent.add(line);
    }
}
