/*
 * A callback that an active strobe calls with its requester when it synchronizes.
 */
package com.adobe.pe.notify;

public interface VObserver {
    void change( Requester requester ) throws WriteLockException;
}
