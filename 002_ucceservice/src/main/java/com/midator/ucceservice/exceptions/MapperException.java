/*
 * Mapping failure whose message reads "Entity: <entity>: <message>", for example "Entity: Agent:
 * missing id".
 */
package com.midator.ucceservice.exceptions;

public class MapperException extends Exception {

    public MapperException(String entity, String message) {
        super("Entity: " + entity + ": " + message);
    }
}
