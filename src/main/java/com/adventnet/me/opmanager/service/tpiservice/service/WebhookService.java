/*
 * Sends one outgoing HTTP request described by a WebhookParams, using the HTTP client that
 * TPIService supplies, and returns the resulting OpManagerResponse. The HTTP method chooses
 * between body-carrying calls and the bodiless HEAD and GET calls. For body-carrying methods, the
 * request body type then chooses one of three WebhookInvoker encoders. The lifecycle hooks are
 * empty, so the service keeps no state beyond what TPIService provides.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import com.adventnet.me.opmanager.service.tpiservice.api.WebhookInvoker;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.webhook.WebhookParams;

import java.beans.PropertyChangeEvent;
import java.util.logging.Level;

public class WebhookService extends TPIService{

    public WebhookService(TPIServiceFactoryModel model) {
        super(model);
    }

    /**
     * Leaves all setup to TPIService's no-arg constructor; no factory model is passed in.
     */
    public WebhookService(){

    }

    /**
     * Only delegates to TPIService; the settings come from the parent unchanged.
     */
    @Override
    public TPISettings getTpiSettings() {
        return super.getTpiSettings();
    }
    
    /**
     * Method names are compared ignoring case, so "post" and "POST" follow the same path. A method
     * outside the six handled ones, such as "OPTIONS", matches no branch: no request is sent and
     * null is returned. A null method type raises NullPointerException, which becomes an
     * invoke_failed TPIException.
     */
    public OpManagerResponse invokeWebhook(WebhookParams webhookParams) throws TPIException {
        OpManagerResponse opManagerResponse = null;
        try {
            if (webhookParams.getMethodType().equalsIgnoreCase("POST")||webhookParams.getMethodType().equalsIgnoreCase("PATCH")||webhookParams.getMethodType().equalsIgnoreCase("PUT")||webhookParams.getMethodType().equalsIgnoreCase("DELETE")) {

                // The string switch is exact and case-sensitive. Only "form-urlencoded" and
                // "form-data" select the encoded forms; any other value, such as "raw" or
                // "Form-Data", sends getEntity as raw content. A null body type throws from the
                // switch and ends as invoke_failed.
                switch(webhookParams.getRequestBodyType()) {
                    case "form-urlencoded":
                        opManagerResponse = WebhookInvoker.invokeWebhookwithURLEncodedContent(getHttpClient(), webhookParams.getUrl(), webhookParams.getMethodType(), webhookParams.getTimeOut(), webhookParams.getHeaderArray(), webhookParams.getUrlEncodeParams(), webhookParams.getQueryParams());
                        
                        break;
                    case "form-data":
                        opManagerResponse = WebhookInvoker.invokeWebhookwithFormDataContent(getHttpClient(), webhookParams.getUrl(), webhookParams.getMethodType(), webhookParams.getTimeOut(), webhookParams.getHeaderArray(), webhookParams.getFormDataParams(), webhookParams.getQueryParams());
                        break;
                    default:
                        opManagerResponse = WebhookInvoker.invokeWebhookwithRawContent(getHttpClient(), webhookParams.getUrl(), webhookParams.getMethodType(), webhookParams.getTimeOut(), webhookParams.getHeaderArray(), webhookParams.getEntity(), webhookParams.getQueryParams());
                }
            }

            else if (webhookParams.getMethodType().equalsIgnoreCase("HEAD")){
                // HEAD and GET calls take no method type or body argument; only the URL, timeout,
                // headers and query parameters are passed.
                opManagerResponse = WebhookInvoker.invokeHeadWebhook(getHttpClient(), webhookParams.getUrl(), webhookParams.getTimeOut(), webhookParams.getHeaderArray(), webhookParams.getQueryParams());
            }

            else if (webhookParams.getMethodType().equalsIgnoreCase("GET")){
                opManagerResponse = WebhookInvoker.invokeGetWebhook(getHttpClient(), webhookParams.getUrl(), webhookParams.getTimeOut(), webhookParams.getHeaderArray(), webhookParams.getQueryParams());
            }

        }catch(TPIException tpiexception){
            getTpilogerr().log(Level.SEVERE,"INVOKE WEBHOOK TPI EXCEPTION :: "+tpiexception.getMessage());
            if(opManagerResponse!=null) {
                getTpilogerr().log(Level.SEVERE, "INVOKE WEBHOOK TPI RESPONSE :: "+opManagerResponse.getContent());
            }
            throw tpiexception;
        } catch (Exception e) {
            getTpilogerr().log(Level.SEVERE,"INVOKE WEBHOOK EXCEPTION :: "+e.getMessage());
            if(opManagerResponse!=null) {
                getTpilogerr().log(Level.SEVERE, "INVOKE WEBHOOK RESPONSE :: "+opManagerResponse.getContent());
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        }
        // Null when the method type matched none of the branches above.
        return opManagerResponse;
    }


    /**
     * Empty lifecycle hooks: construction, teardown and property changes do nothing beyond what
     * TPIService itself does.
     */
    @Override
    protected void construct() {

    }

    @Override
    protected void destroy() {

    }

    @Override
    protected void propertyChangeConstruct(PropertyChangeEvent evt) {

    }

}
