/*
 * An empty type: Gson builds an instance but keeps none of the JSON keys it reads.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

public class Variables {


}
