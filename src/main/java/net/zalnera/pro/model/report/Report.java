/*
 * Carries a report about one entity: its EntityId, a ReportType, a Title and a Message. They are
 * written through setters only and have no getters.
 */
package net.zalnera.pro.model.report;

public class Report {

    private String EntityId;
    private ReportType ReportType;
    private String Title;
    private String Message;

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setReportType(ReportType reportType) {
        ReportType = reportType;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
