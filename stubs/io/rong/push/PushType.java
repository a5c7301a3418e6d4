// Stand-in for the IM SDK's push channel names (io.rong.push.PushType): the in-process service has
// one channel, its own.
package io.rong.push;

public enum PushType {
    RONG
}
