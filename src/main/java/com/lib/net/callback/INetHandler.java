package com.lib.net.callback;

/**
 * Progress and outcome handling of one request.
 */
public interface INetHandler extends IProgress, IErrorHandler {
}
