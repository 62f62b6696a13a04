// Stand-in for the help-desk SDK's custom issue field (no member is called).
package com.helpshift.cif.dto;

public class CustomIssueFieldDTO {
}
