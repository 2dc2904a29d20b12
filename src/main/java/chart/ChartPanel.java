/*
 * Displays the image held in ChartRenderer's static image field and sizes the panel to match it,
 * so a chart must be drawn before the panel is built or given a new chart.
 */
package chart;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ChartPanel extends JPanel {


	private ChartRenderer renderer;


    public ChartPanel(ChartRenderer chart) {
    	this.renderer = chart;
    	setPreferredSize(new Dimension(ChartRenderer.image.getWidth(), ChartRenderer.image.getHeight()));
    	this.repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
	g.drawImage(renderer.image, 0, 0, this);
    }
    
	public void setChart(ChartRenderer chart) {
		this.renderer = chart;
    	setPreferredSize(new Dimension(ChartRenderer.image.getWidth(), ChartRenderer.image.getHeight()));
		// Revalidating lets the layout apply the new preferred size before repainting.
		this.revalidate();
		this.repaint();
	}

}
