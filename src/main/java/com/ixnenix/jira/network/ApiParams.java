package com.ixnenix.jira.network;

/**
 * Base class for all API params
 *
 */
public abstract class ApiParams {
}
