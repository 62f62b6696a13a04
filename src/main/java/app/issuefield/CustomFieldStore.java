/*
 * Declares storage that accepts and returns a list of custom issue field DTOs.
 */
package app.issuefield;

import com.helpshift.cif.dto.CustomIssueFieldDTO;

import java.util.ArrayList;

public interface CustomFieldStore {
    public abstract void setCustomFields(ArrayList<CustomIssueFieldDTO> customFieldDTOList);

    public abstract ArrayList<CustomIssueFieldDTO> getCustomFields();
}
