/*
 * A plain ArrayList limited to model types, with no added behaviour.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

import java.util.ArrayList;

public class TPIModelList<T extends TPIModelInterface> extends ArrayList<T>
{
}
