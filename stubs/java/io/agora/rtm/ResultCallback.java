/*
 * Stand-in for the Agora RTM messaging SDK (not served by Maven Central): live messaging is a host service this project does not rebuild; an asynchronous answer.
 */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
