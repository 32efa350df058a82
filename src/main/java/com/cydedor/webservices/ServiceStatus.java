/*
 * A pair of callbacks that the request tasks call with their response object.
 */
package com.cydedor.webservices;

public abstract class ServiceStatus {

    public abstract void onSuccess(Object obj);

    public abstract void onFailed(Object obj);
}
