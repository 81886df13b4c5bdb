/*
 * Sends one outbound HTTP request to a webhook URL and turns its failures into webhook error
 * codes. Each public static method builds a request on an HttpMethodBuilder that wraps the
 * caller's OpManagerHTTPClient and picks the verb. It attaches headers, timeout, query parameters
 * and, for the body-bearing verbs, a body in one of three encodings, then runs execute and returns
 * the OpManagerResponse without inspecting it. No state is kept between calls, because everything
 * comes in through parameters. On failure a method logs at severe level to the logger named by the
 * common conf handler and throws a new TPIException carrying a webhook error code.
 */
package com.adventnet.me.opmanager.service.tpiservice.api;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.HttpMethodBuilder;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OpManagerHTTPClient;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;

import java.util.List;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Holds only static entry points. The three body-bearing methods differ only in how the body is
 * attached (setPostParams, setMultipartParams or setEntity), while the HEAD and GET methods send
 * no body and take no verb argument.
 */
public class WebhookInvoker {
    /**
     * Matches methodType case-insensitively against POST, PUT, PATCH and DELETE, so "patch"
     * selects createPatch. Any other verb, including GET or HEAD, matches no branch: nothing is
     * sent and null is returned, so callers must check for null or use invokeGetWebhook and
     * invokeHeadWebhook for those verbs. A null methodType makes equalsIgnoreCase throw
     * NullPointerException, which the generic catch turns into the invoke_failed error.
     */
    public static OpManagerResponse invokeWebhookwithURLEncodedContent(OpManagerHTTPClient httpClient, String url,
            String methodType, int timeOut, Header[] headers, List<NameValuePair> urlEncodeParams,
            List<NameValuePair> queryParams) throws TPIException {
        // Starts as null, so an unmatched verb falls through the if chain and returns null.
        OpManagerResponse response = null;
        try{
            if(methodType.equalsIgnoreCase("POST")) {
                // The verb-specific create call comes right after the builder is constructed, and
                // execute ends the chain. The url-encoded pairs go through setPostParams, while
                // query pairs are passed separately for every verb, DELETE included.
                response = new HttpMethodBuilder(httpClient, url).createPost().setPostParams(urlEncodeParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("PUT")) {
                response = new HttpMethodBuilder(httpClient, url).createPut().setPostParams(urlEncodeParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("PATCH")) {
                response = new HttpMethodBuilder(httpClient, url).createPatch().setPostParams(urlEncodeParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("DELETE")) {
                response = new HttpMethodBuilder(httpClient, url).createDelete().setPostParams(urlEncodeParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            }
            return response;
        } catch(TPIException tpiex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-url-Encoded TPI Exception : "+tpiex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-url-Encoded TPI Response : "+response.getContent());
            }
            // Translates the lower-level error code into a webhook error. TPI_IO_ERROR_CODE
            // selects the ssl_Exception entry, TPI_CONN_ERROR_CODE selects the io_Exception entry
            // and TPI_URISYNTAX_ERROR_CODE selects the uri_Exception entry; every other code falls
            // through to invoke_failed. The original message is only logged and is not attached to
            // the new exception, and all four throws pass WEBHOOK_COMMON_ERROR_CODE as the second
            // argument.
            if(tpiex.getErrorCode().equals(TPIConstants.TPI_IO_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("ssl_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_CONN_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("io_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_URISYNTAX_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("uri_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        } catch(Exception ex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-url-Encoded Exception : "+ex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-url-Encoded Response : "+response.getContent());
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        }
    }

    /**
     * Uses the same verb selection, null return for unmatched verbs and error mapping as the
     * url-encoded method, but sends the pairs as a multipart form body.
     */
    public static OpManagerResponse invokeWebhookwithFormDataContent(OpManagerHTTPClient httpClient, String url,
            String methodType, int timeOut, Header[] headers, List<NameValuePair> formDataParams,
            List<NameValuePair> queryParams) throws TPIException {
        OpManagerResponse response = null;
        try{
            if(methodType.equalsIgnoreCase("POST")) {
                // setMultipartParams takes the place of setPostParams, and the rest of the chain
                // is identical. A change to timeout or header handling must therefore be repeated
                // for every verb here and in the sibling methods.
                response = new HttpMethodBuilder(httpClient, url).createPost().setMultipartParams(formDataParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("PUT")) {
                response = new HttpMethodBuilder(httpClient, url).createPut().setMultipartParams(formDataParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("PATCH")) {
                response = new HttpMethodBuilder(httpClient, url).createPatch().setMultipartParams(formDataParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("DELETE")) {
                response = new HttpMethodBuilder(httpClient, url).createDelete().setMultipartParams(formDataParams).setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            }
            return response;
        } catch(TPIException tpiex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-Data TPI Exception : "+tpiex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-Data TPI Response : "+response.getContent());
            }
            if(tpiex.getErrorCode().equals(TPIConstants.TPI_IO_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("ssl_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_CONN_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("io_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_URISYNTAX_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("uri_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        } catch(Exception ex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-data Exception : "+ex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook form-data Response : "+response.getContent());
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        }
    }

    /**
     * Sends a caller-built HttpEntity as the body, and this method sets no content type of its
     * own, so only the entity and the supplied headers describe the payload. Verb matching and the
     * null return for verbs outside POST, PUT, PATCH and DELETE work as in the other body-bearing
     * methods.
     */
    public static OpManagerResponse invokeWebhookwithRawContent(OpManagerHTTPClient httpClient, String url,
            String methodType, int timeOut, Header[] headers, HttpEntity entity, List<NameValuePair> queryParams)
            throws TPIException {
        OpManagerResponse response = null;
        try{
            if(methodType.equalsIgnoreCase("POST")) {
                // Here the entity is attached after headers and timeout, whereas the other methods
                // attach the body first. The chain still starts with the create call and ends with
                // execute.
                response = new HttpMethodBuilder(httpClient, url).createPost().setHeaders(headers).setTimeout(timeOut).setEntity(entity).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("PUT")) {
                response = new HttpMethodBuilder(httpClient, url).createPut().setHeaders(headers).setTimeout(timeOut).setEntity(entity).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("PATCH")) {
                response = new HttpMethodBuilder(httpClient, url).createPatch().setHeaders(headers).setTimeout(timeOut).setEntity(entity).setQueryParams(queryParams).execute();
            } else if(methodType.equalsIgnoreCase("DELETE")) {
                response = new HttpMethodBuilder(httpClient, url).createDelete().setHeaders(headers).setTimeout(timeOut).setEntity(entity).setQueryParams(queryParams).execute();
            }
            return response;
        } catch(TPIException tpiex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook Raw TPI Exception : "+tpiex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook Raw TPI Response : "+response.getContent());
            }
            if(tpiex.getErrorCode().equals(TPIConstants.TPI_IO_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("ssl_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_CONN_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("io_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_URISYNTAX_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("uri_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        } catch(Exception ex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook raw Exception : "+ex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook raw Response : "+response.getContent());
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        }
    }

    /**
     * Always issues HEAD, so there is no methodType to check and no null-return case. Only
     * headers, timeout and query pairs are set before execute.
     */
    public static OpManagerResponse invokeHeadWebhook(OpManagerHTTPClient httpClient, String url, int timeOut,
            Header[] headers, List<NameValuePair> queryParams) throws TPIException {
        OpManagerResponse response = null;
        try{
            response = new HttpMethodBuilder(httpClient, url).createHead().setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            return response;
        } catch(TPIException tpiex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook Head Method TPI Exception : "+tpiex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook Head Method TPI Response : "+response.getContent());
            }
            // Uses the same three-way code translation as the body-bearing methods; any unlisted
            // code becomes invoke_failed.
            if(tpiex.getErrorCode().equals(TPIConstants.TPI_IO_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("ssl_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_CONN_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("io_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_URISYNTAX_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("uri_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        } catch(Exception ex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook head method Exception : "+ex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook head method Response : "+response.getContent());
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        }
    }

    /**
     * Always issues GET with no body. Nothing here inspects the returned response, so the caller
     * receives whatever execute produced.
     */
    public static OpManagerResponse invokeGetWebhook(OpManagerHTTPClient httpClient, String url, int timeOut, Header[] headers, List<NameValuePair> queryParams) throws TPIException {
        OpManagerResponse response = null;
        try{
            response = new HttpMethodBuilder(httpClient, url).createGet().setHeaders(headers).setTimeout(timeOut).setQueryParams(queryParams).execute();
            return response;
        } catch(TPIException tpiex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook Get Method TPI Exception : "+tpiex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook Get Method TPI Response : "+response.getContent());
            }
            if(tpiex.getErrorCode().equals(TPIConstants.TPI_IO_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("ssl_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_CONN_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("io_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            } else if(tpiex.getErrorCode().equals(TPIConstants.TPI_URISYNTAX_ERROR_CODE)) {
                throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("uri_Exception"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        } catch(Exception ex) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook get method Exception : "+ex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getInfoLogger()).severe("Webhook get method Response : "+response.getContent());
            }
            throw new TPIException(TPIConstants.WEBHOOK_ERROR_CODES.get("invoke_failed"), TPIConstants.WEBHOOK_COMMON_ERROR_CODE);
        }
    }
}
