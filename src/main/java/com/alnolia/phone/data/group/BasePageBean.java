package com.alnolia.phone.data.group;

/**
 * The envelope of a paged reply: message and page {limit, offset, total}; subclasses add data.
 */
public class BasePageBean {

  private String message;

  /**
   * Never null, so page.total reads 0 for a reply without a page.
   */
  private PageBean page = new PageBean();

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public PageBean getPage() {
    return page;
  }

  public void setPage(PageBean page) {
    this.page = page;
  }

  public static class PageBean {

    private int limit;

    private int offset;

    private int total;

    public int getLimit() {
      return limit;
    }

    public void setLimit(int limit) {
      this.limit = limit;
    }

    public int getOffset() {
      return offset;
    }

    public void setOffset(int offset) {
      this.offset = offset;
    }

    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }
  }
}
