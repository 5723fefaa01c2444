/*
 * Base for serializable value objects that convert to and from JSON text; T is the concrete type
 * fromJSON returns.
 */
package com.pelralix.obnora.vo;

import java.io.Serializable;

public abstract class AbstractVO<T extends AbstractVO>  implements Serializable {

    public abstract String toJSON();
    public abstract T fromJSON(String json);
}
